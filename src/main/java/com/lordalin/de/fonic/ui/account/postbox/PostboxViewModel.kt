/*
 * Loads the user's postbox entries and fetches PDF files through PostboxUsecase, publishing each
 * outcome as a Result on one of two LiveData streams. load and onItemClick first post Loading,
 * then run the use case in viewModelScope and replace Loading with Success or Error. A successful
 * delete calls load again, so the list stream shows Loading and then the fresh entries.
 */
package com.lordalin.de.fonic.ui.account.postbox

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordalin.de.fonic.data.Result
import com.lordalin.de.fonic.data.postbox.PostEntity
import com.lordalin.de.fonic.data.postbox.PostboxUsecase
import kotlinx.coroutines.launch
import java.io.File

class PostboxViewModel(
    private val postboxUsecase: PostboxUsecase
) : ViewModel() {

    /**
     * Only the mutable backing fields are written, and observers see them through the read-only
     * LiveData getters.
     */
    private val _postbox = MutableLiveData<Result<Postbox>>()
    val postbox: LiveData<Result<Postbox>>
        get() = _postbox
    private val _navigateToPdf = MutableLiveData<Result<File>>()
    val navigateToPdf: LiveData<Result<File>>
        get() = _navigateToPdf

    fun load() {
        // Loading is set synchronously before the coroutine starts, so an observer can show the
        // indicator right away.
        _postbox.value = Result.Loading(null)

        viewModelScope.launch {
            try {
                val entities = postboxUsecase.getForUser()
                _postbox.value = Result.Success(Postbox(entities))
            } catch (error: Throwable) {
                _postbox.value = Result.Error(error)
            }
        }
    }

    fun onItemClick(item: PostEntity) {
        _navigateToPdf.value = Result.Loading(null)

        viewModelScope.launch {
            try {
                val file = postboxUsecase.getPdfFile(item)
                _navigateToPdf.value = Result.Success(file)
            } catch (error: Throwable) {
                _navigateToPdf.value = Result.Error(error)
            }
        }
    }

    /**
     * Delete posts no Loading state. A failure is reported on the list stream, so the fragment
     * handles it like a failed load.
     */
    fun onItemDelete(item: PostEntity) {
        viewModelScope.launch {
            try {
                postboxUsecase.deleteEntity(item)
                // load runs only after deleteEntity has returned, so the reloaded list reflects
                // the deletion.
                load()
            } catch (error: Throwable) {
                _postbox.value = Result.Error(error)
            }
        }
    }
}
