/*
 * Shows stores grouped by merchant category in a tabbed ViewPager, with a promotional banner
 * slider above it. onCreate shows a loading view and requests the categories from url_v2. On 200,
 * it builds tabTitles and categoryIds with a leading "All" entry whose id is "0", followed by one
 * entry per category. It then installs StoreFragmentPagerAdapter, which reads both lists by page
 * position. The TabLayout is bound to the pager in a posted runnable. loadBanners separately
 * fetches banners from base_url and turns each slide tap into a store screen or a browser link.
 */
package com.rallerex.domo.activities.domoV2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.db.DatabaseHelper;
import app.fragments.AllStoresFragment;
import app.fragments.StoreSearchFragment;

import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;
import com.google.android.material.tabs.TabLayout;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AccountActivity;
import com.rallerex.domo.models.requests.UserInfoRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.BannerItem;
import com.rallerex.domo.models.responses.CategoryItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import api.DomoApi;

import java.util.ArrayList;
import java.util.List;

public class ViewAllStoreV2Activity extends AppCompatActivity {
    /**
     * Parallel lists shared with the pager adapter: index 0 is always "All"/"0", and index n is
     * the title and id of category n-1. They are filled only by the 200 branch of the category
     * response.
     */
    private ArrayList<String> tabTitles;
    private ArrayList<String> categoryIds;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Context context;
    private DatabaseHelper userSession;
    private TextView unreadText;
    private ImageSlider bannerSlider;
    private BannerItem[] banners;

    /**
     * tabCount holds the number of categories from the last successful response. selectedTab is
     * updated by both the tab listener and the page listener.
     */
    int tabCount =0;
    int selectedTab = 0;

    /**
     * Because super is not called, the back button never leaves this screen. Navigation away goes
     * through the account and life buttons.
     */
    @Override
    public void onBackPressed() {
        //disable the back button
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_store_v2);

        context = this;
        userSession = DatabaseHelper.getInstance(this);

        bannerSlider = (ImageSlider) findViewById(R.id.image_slider);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        unreadText = findViewById(R.id.tvUnread);
        ImageView cart_check = (ImageView) findViewById(R.id.cart_check);
        LinearLayout account = (LinearLayout) findViewById(R.id.imAccount);
        LinearLayout stampButton = (LinearLayout) findViewById(R.id.imVendor);
        LinearLayout lifeButton = (LinearLayout) findViewById(R.id.imLife);


        tabTitles = new ArrayList<>();
        categoryIds = new ArrayList<>();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        context = this;

        tabLayout =  findViewById(R.id.tab_layout);

        View loading = findViewById(R.id.loading);
        // The loading view is hidden in every response and failure path of the category call, so
        // it never stays up after the request ends.
        loading.setVisibility(View.VISIBLE);

        userSession= DatabaseHelper.getInstance(context);

        // Categories come from url_v2, while loadBanners uses base_url, so the two requests can
        // hit different servers.
        Retrofit apiClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi api = apiClient.create(DomoApi.class);
        api.listAllMerchantCategories(new UserTokenRequest(
                getString(R.string.api_key) ,
                userSession.getUser().getUserId())
        ).enqueue(new Callback<CategoryItem[]>() {
            @Override
            public void onResponse(Call<CategoryItem[]> call, Response<CategoryItem[]> response) {
                loading.setVisibility(View.GONE);
                // Any code other than 200 leaves the pager without an adapter, so no store pages
                // appear. The 220 branch only hides the loading view again.
                if(response.code() == 200) {
                    CategoryItem[] categories = response.body();

                    //initialize tabLayout
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    tabLayout.setTabTextColors(context.getResources().getColor(R.color.colorMainDarkGrey), context.getResources().getColor(R.color.domoblue));
                    // Keeps selectedTab in step when the user taps a tab directly.
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            selectedTab = tab.getPosition();
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }
                    });

                    // "All" and "0" are added before the loop, so each category's list index is
                    // one more than its position in the response array.
                    tabCount = categories.length;
                    tabTitles.add("All");
                    categoryIds.add("0");

                    int i=0;
                    for (CategoryItem category: categories){
                        tabTitles.add(category.getCategory());
                        categoryIds.add(category.getId());
                        System.out.println(category.getCategory());
                        TabLayout.Tab tabOne = tabLayout.newTab()
                                .setText(category.getCategory().toString());
                        tabLayout.addTab(tabOne);

                        // Each category is added as a tab, and its text is then set again through
                        // getTabAt(i) using the loop index. With an initially empty TabLayout, tab
                        // i is the tab just added.
                        tabLayout.getTabAt(i).setText(category.getCategory().toString());
                        i++;
                    }
                    // The page count includes the "All" page. For example, three categories give
                    // four pages: All at 0 and the categories at 1 to 3. The final loop index,
                    // equal to the category count, is passed as the adapter's tabCount.
                    viewPager.setAdapter(new StoreFragmentPagerAdapter(
                            getSupportFragmentManager(),
                            categories.length + 1,
                            i
                    ));

                }else if(response.code() == 220){
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<CategoryItem[]> call, Throwable t) {
                loading.setVisibility(View.GONE);

            }
        });


        // Copies the tab layout's selected position into selectedTab whenever the pager changes
        // page by swipe.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedTab = tabLayout.getSelectedTabPosition();
            }
        });

        // Posting defers the binding until the TabLayout has been laid out. Once
        // setupWithViewPager has run, the TabLayout rebuilds its tabs from the adapter's page
        // titles whenever the pager's adapter is set, replacing the tabs added in the loop.
        tabLayout.post(new Runnable(){
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });


        // The account and life buttons open their screens without finishing this one.
        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewAllStoreV2Activity.this, AccountActivity.class);
                startActivity(intent);
            }
        });

        lifeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewAllStoreV2Activity.this, CustomerHomeActivityV2.class);
                startActivity(intent);
            }
        });


        loadBanners();
    }


    /**
     * Serves one fragment per page and reads titles and ids from the outer activity's lists.
     * getCount returns pageCount, so those lists must hold at least pageCount entries.
     */
    public class StoreFragmentPagerAdapter extends FragmentPagerAdapter {
        int pageCount;
        int tabCount;

        public StoreFragmentPagerAdapter(
                FragmentManager fm,
                int i,
                int j) {
            super(fm);

            pageCount = i;
            tabCount = j;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {

            // Page 0 shows every store and needs no category id.
            if(position == 0) {
                AllStoresFragment fragmentA = new AllStoresFragment();
                return fragmentA;
            }else{
                StoreSearchFragment fragmentA = new StoreSearchFragment();
                Bundle bundle = new Bundle();
                // Positions line up with the lists. Position 1 passes the first category's id,
                // because index 0 holds the "All" placeholder.
                bundle.putString("catId", categoryIds.get(position));
                fragmentA.setArguments(bundle);
                return fragmentA;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;

            // Supplies the tab text that setupWithViewPager uses, taken from the same index as the
            // page's category id.
            title = tabTitles.get(position);
            return title;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.topnav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Only clears the session; this screen stays open.
            case R.id.navigation_logout:{
                userSession.logout();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fetches banners and fills the slider. A non-200 response or a failed call hides the slider
     * entirely instead of leaving it empty.
     */
    public void loadBanners(){
        System.out.print("BANNER IS HERE");

        Retrofit apiClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi api = apiClient.create(DomoApi.class);
        api.getExclusiveBanners(new UserInfoRequest(context)).enqueue(new Callback<BannerItem[]>() {
            @Override
            public void onResponse(Call<BannerItem[]> call, Response<BannerItem[]> response) {
                Log.d("Banners", ""+response.code());

                // The array is kept in banners so that the slide index passed to the click
                // listener picks the same banner the slide was built from.
                if(response.code() == 200){
                    banners = response.body();
                    List<SlideModel> imgList = new ArrayList<>();
                    for (BannerItem banner : response.body()){
                        // One slide per banner, with an empty title and center-crop scaling, in
                        // response order.
                        imgList.add(new SlideModel(banner.getImageUrl(),"", ScaleTypes.CENTER_CROP));
                    }
                    bannerSlider.setImageList(imgList);

                    bannerSlider.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemSelected(int i) {
                            BannerItem banner = banners[i];
                            // Action id 1 opens the banner's merchant store. Any other action
                            // falls through to the URL check.
                            if(banner.getActionId() == 1){
                                Intent intent;
                                // Category 2 opens ViewStoreV2Activity. Category 1 and every other
                                // value open ViewStoreNoAttributeV2Activity.
                                if(banner.getMerchantCategoryId() == 1){
                                    intent = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                                }else if(banner.getMerchantCategoryId() == 2){
                                    intent = new Intent(context, ViewStoreV2Activity.class);
                                }else{
                                    intent = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                                }
                                // The flags and ids are passed as strings through toString(). The
                                // order-id and "domo_xtra" extras are always "0" for a banner tap.
                                intent.putExtra("merchant_id", banner.getMerchantId().toString());
                                intent.putExtra("profile_pic", banner.getProfilePic());
                                intent.putExtra("dine_in_available", banner.getDineInAvailable().toString());
                                intent.putExtra("call_available", banner.getCallAvailable().toString());
                                intent.putExtra("pickup_first", banner.getPickupFirst().toString());
                                intent.putExtra("orginal_order_id", "0");
                                intent.putExtra("domo_xtra", "0");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);

                            }else if(URLUtil.isValidUrl(banner.getActionUrl())){

                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getActionUrl()));
                                context.startActivity(browserIntent);
                            }
                        }
                    });

                }else{
                    bannerSlider.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<BannerItem[]> call, Throwable t) {
                bannerSlider.setVisibility(View.GONE);
                Log.d("Banners", String.valueOf(t.getMessage()));
            }
        });
    }

}
