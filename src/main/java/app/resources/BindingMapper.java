/*
 * Data-binding mapper for a module with no bound layouts: both lookup tables are empty, so
 * getLayoutId returns 0 for any tag and both getDataBinder overloads return null. Real mapping is
 * left to the base-adapters mapper listed in collectDependencies.
 */
package app.resources;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BindingMapper extends DataBinderMapper {
    public BindingMapper() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList(1);
        // The data-binding framework also consults the mappers returned here.
        result.add(new DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only id 0 maps, to "_all"; SparseArray.get gives null for any other id.
        return BindingMapper.BrIdMap.brIdMap.get(id);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for absent keys and dataBindingIds is empty, so the tag
        // check is reached only if ids are added.
        if (dataBindingIds.get(layoutId) > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            Integer tmpVal = BindingMapper.LayoutIdMap.layoutIdMap.get(tag);
            // A null tag and an unknown tag both give 0.
            return tmpVal == null ? 0 : tmpVal;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Null or empty arrays skip the check; only the first view's tag is tested.
        if (views != null && views.length != 0 && dataBindingIds.get(layoutId) > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    public static final SparseIntArray dataBindingIds = new SparseIntArray(0);

    public static class BrIdMap {
        public static final SparseArray<String> brIdMap;
        static {
            brIdMap = new SparseArray<String>(1);
            brIdMap.put(0 , "_all");
        }
    }

    public static class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIdMap;
        static {
            layoutIdMap = new HashMap<String, Integer>(0);
        }
    }
}
