/*
 * Holds the account and password text for data binding. Each text field is paired with a flag that
 * its change callback recomputes on every set, true when the text is not blank. The fragment
 * passes this object to the binding as its presenter.
 */
package login.fastlogin;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import androidx.databinding.Observable;

import app.util2.StringUtils2;

public class FastLoginViewModel extends ViewModel {

    public ObservableField<String> accountField = new ObservableField<>();
    public ObservableBoolean accountValid = new ObservableBoolean();

    public ObservableField<String> pswField = new ObservableField<>();
    public ObservableBoolean pswValid = new ObservableBoolean();

    public String md5Password;

    public FastLoginViewModel() {
        accountField.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Each set on accountField runs this callback, so accountValid follows it; a blank
                // value gives false.
                accountValid.set(StringUtils2.isNotBlank(accountField.get()));
            }
        });
        pswField.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                pswValid.set(StringUtils2.isNotBlank(pswField.get()));
            }
        });
    }
}
