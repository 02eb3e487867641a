// Stands in for androidx.databinding.DataBindingComponent, the interface the data-binding compiler generates
// for each app (one getter per class with instance @BindingAdapter methods). The project's binding adapters
// are all static, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
