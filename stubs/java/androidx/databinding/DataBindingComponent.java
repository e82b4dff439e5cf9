// Stand-in for the androidx data binding runtime (not served here): the component handed to
// binders; bindings in this app need no binding adapters, so it declares none.
package androidx.databinding;

public interface DataBindingComponent {
}
