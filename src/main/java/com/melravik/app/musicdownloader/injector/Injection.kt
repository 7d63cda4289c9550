/*
 * Builds view models through a ViewModelProvider whose owner is the given activity.
 * MainActivityViewModel uses the stock AndroidViewModelFactory, which needs only the application.
 * DownloadedFragmentViewModel uses its own factory, which receives the playlist DAO of the
 * process-wide AppDatabase.
 */
package com.melravik.app.musicdownloader.injector

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.melravik.app.musicdownloader.database.AppDatabase
import com.melravik.app.musicdownloader.viewmodel.DownloadedFragmentViewModel
import com.melravik.app.musicdownloader.viewmodel.MainActivityViewModel

/**
 * Hands out the view models scoped to the activity, so every screen of it shares one instance.
 */
object Injection {

    fun provideMainActivityViewModel(activity: FragmentActivity): MainActivityViewModel =
        ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application))
            .get(MainActivityViewModel::class.java)

    /**
     * The factory and its DAO lookup are used only when the activity holds no instance yet; later
     * calls get the existing one.
     */
    fun provideDownloadedFragmentViewModel(activity: FragmentActivity): DownloadedFragmentViewModel =
        ViewModelProvider(
            activity,
            DownloadedFragmentViewModel.Factory(activity.application, AppDatabase.getInstance(activity).getPlaylistDao())
        ).get(DownloadedFragmentViewModel::class.java)
}
