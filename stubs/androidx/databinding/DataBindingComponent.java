/*
 * Stand-in for androidx.databinding.DataBindingComponent (databinding-runtime, not served): the
 * component handed to a mapper when it makes a binding.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
