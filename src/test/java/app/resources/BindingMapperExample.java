/*
 * Prints, rather than asserts, what the app's binding mapper and each mapper it names as a
 * dependency answer to the same queries, so their answers can be compared side by side.
 */
package app.resources;

import android.view.View;

import androidx.databinding.DataBinderMapper;

import com.teltarex.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The caller's part of the binding mapper, as the data-binding runtime does it: it asks the app's
 * mapper and then the mappers it depends on for binding ids, a layout tag and a view's binding,
 * and prints their answers.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingMapperExample {

    @Test
    public void run() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A tag of the layout/<name>_0 form, which data binding writes on a bound layout's root
        // view.
        view.setTag("layout/activity_dashboard_0");
        List<DataBinderMapper> mappers = new ArrayList<>();
        mappers.add(new BindingMapper());
        // Only the app mapper's direct dependencies are added, not their own dependencies in turn.
        mappers.addAll(mappers.get(0).collectDependencies());
        for (DataBinderMapper mapper : mappers) {
            System.out.println(mapper.getClass().getName() + ":");
            System.out.println("  binding id 0 -> " + mapper.convertBrIdToString(0) + ", binding id 1 -> " + mapper.convertBrIdToString(1));
            System.out.println("  layout of tag " + view.getTag() + " -> " + mapper.getLayoutId((String) view.getTag()));
            // A null component is passed, as these queries need no DataBindingComponent.
            System.out.println("  binding of a view with activity_dashboard -> " + mapper.getDataBinder(null, view, R.layout.activity_dashboard));
            System.out.println("  dependencies -> " + mapper.collectDependencies().stream().map(m -> m.getClass().getName()).collect(Collectors.toList()));
        }
    }
}
