/*
 * Pins the app's binding mapper to doing almost nothing itself. Id 0 names the _all binding, other
 * ids and every layout tag are unknown, and it creates no binding for activity_dashboard in either
 * getDataBinder form. Its single dependency is the base adapters mapper.
 */
package app.resources;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.teltarex.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindingMapperTest {

    @Test
    public void theMapperKnowsOnlyTheAllIdBindsNoLayoutAndDependsOnTheBaseAdapters() {
        BindingMapper mapper = new BindingMapper();
        View view = new View(RuntimeEnvironment.getApplication());
        assertEquals("_all", mapper.convertBrIdToString(0));
        assertNull(mapper.convertBrIdToString(1));
        // getLayoutId answers 0, meaning no layout, both for a tag naming a real layout and for
        // null.
        assertEquals(0, mapper.getLayoutId("layout/activity_dashboard_0"));
        assertEquals(0, mapper.getLayoutId(null));
        assertNull(mapper.getDataBinder(null, view, R.layout.activity_dashboard));
        assertNull(mapper.getDataBinder(null, new View[]{view}, R.layout.activity_dashboard));
        List<DataBinderMapper> dependencies = mapper.collectDependencies();
        assertEquals(1, dependencies.size());
        assertTrue(dependencies.get(0) instanceof DataBinderMapperImpl);
    }
}
