/*
 * Holds LiveData for a text value and a loading flag that starts as false.
 */
package vchat.faceme.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {
    val text = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>(false)
}
