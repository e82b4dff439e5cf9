// Stand-in for the androidx data binding runtime (not served here): the base of a data-bound
// layout's binding. The app's mappers bind no layouts, so it is only named as a return type.
package androidx.databinding;

public abstract class ViewDataBinding {
}
