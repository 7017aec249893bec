package models;

import androidx.lifecycle.ViewModel;

/**
 * A view model that holds one flag, fixed when it is built (ViewModelFactory kind 1 sets it).
 */
public final class FlagViewModel extends ViewModel {
    public final boolean flag;

    public FlagViewModel(boolean flag) {
        this.flag = flag;
    }
}
