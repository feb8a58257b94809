/*
 * Stand-in for androidx.databinding.ViewDataBinding (databinding-runtime, not served): the binding
 * a mapper makes for a data-bound layout.
 */
package androidx.databinding;

/**
 * Empty here; the library class carries the binding's members, such as getRoot and
 * executePendingBindings.
 */
public abstract class ViewDataBinding {
}
