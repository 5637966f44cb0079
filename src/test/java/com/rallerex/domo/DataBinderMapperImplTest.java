/*
 * Checks that the app's own data-binding mapper knows no layouts or binders by itself, giving 0
 * and null, while a merged mapper that has it added resolves the image picker's layout key.
 */
package com.rallerex.domo;

import static org.junit.Assert.*;

import android.view.View;

import androidx.databinding.MergedDataBinderMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    @Test
    public void delegatesLayoutsToTheLibraryMappers() {
        DataBinderMapperImpl own = new DataBinderMapperImpl();
        assertEquals(0, own.getLayoutId("layout/activity_ted_image_picker_0"));
        assertNull(own.getDataBinder(null, new View(RuntimeEnvironment.getApplication()), 1));
        assertNull(own.getDataBinder(null, new View[0], 1));

        MergedDataBinderMapper merged = new MergedDataBinderMapper();
        merged.addMapper(own);
        // The key that gave 0 from the app's own mapper now yields the library's layout id, so the
        // merged lookup has to reach past the app's mapper to the library's.
        assertEquals(gun0912.tedimagepicker.R.layout.activity_ted_image_picker,
                merged.getLayoutId("layout/activity_ted_image_picker_0"));
    }
}
