/*
 * Holds a SongsLiveData given viewModelScope, which is cancelled when the ViewModel is cleared. An
 * empty list is posted as its first value.
 */
package com.melravik.app.musicdownloader.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.melravik.app.musicdownloader.database.SongsLiveData

class SongsFragmentViewModel(
    application: Application
) : AndroidViewModel(application) {

    val data = SongsLiveData(application, viewModelScope).apply {
        postValue(emptyList())
    }
}
