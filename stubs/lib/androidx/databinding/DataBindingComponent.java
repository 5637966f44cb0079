// Stands in for the DataBindingComponent that the Android Gradle plugin generates for an app with
// data binding on; the app and its libraries declare no instance binding adapters, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
