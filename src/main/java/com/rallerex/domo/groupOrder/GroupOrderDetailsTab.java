/*
 * Inflates the tabbed group order detail layout and keeps its tab bar and view pager, looked up by
 * id after setContentView so they exist.
 */
package com.rallerex.domo.groupOrder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallerex.domo.R;

public class GroupOrderDetailsTab extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_order_details_tab);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);


    }
}
