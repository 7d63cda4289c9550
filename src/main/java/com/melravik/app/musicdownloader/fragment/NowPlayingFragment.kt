/*
 * Player panel whose display is driven by NowPlayingFragmentViewModel and whose controls act on
 * the activity's media session connection. onViewCreated builds the view model from the connection
 * held by the activity's MainActivityViewModel. It then observes metadata, playback state,
 * position and the shuffle and repeat icons, updating the binding and plain views. User input goes
 * the other way: the seek bar, one shared click listener and the clear button call the session's
 * transport controls or the activity view model. The queue list is added as a child fragment only
 * on first creation.
 */
package com.melravik.app.musicdownloader.fragment

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.databinding.FragmentNowPlayingBinding
import com.melravik.app.musicdownloader.injector.Injection
import com.melravik.app.musicdownloader.util.Utils
import com.melravik.app.musicdownloader.viewmodel.NowPlayingFragmentViewModel
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * The player panel: a small player shown while the panel is collapsed, and a full player with the
 * seek bar, modes and the queue (QueueFragment in queue_view_container) when it is expanded.
 */
class NowPlayingFragment : Fragment() {

    /**
     * Assigned in onCreateView, which runs before onViewCreated, so the observers and click
     * listener always find it set.
     */
    private lateinit var binding: FragmentNowPlayingBinding
    private lateinit var nowPlayingFragmentViewModel: NowPlayingFragmentViewModel

    /**
     * Set while the user drags the seek bar, so position updates do not move it.
     */
    private var isSeeking = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNowPlayingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mainActivityViewModel = Injection.provideMainActivityViewModel(requireActivity())
        val mediaSessionConnection = mainActivityViewModel.mediaSessionConnection
        // Scoped to this fragment, while the factory hands it the session connection shared
        // through the activity's view model.
        nowPlayingFragmentViewModel = ViewModelProvider(this,
            NowPlayingFragmentViewModel.Factory(requireActivity().application, mediaSessionConnection))
            .get(NowPlayingFragmentViewModel::class.java)

        // The !! makes a missing view fail at once here instead of later inside an observer.
        val seekBar = view.findViewById<SeekBar>(R.id.sb_music_progress)!!
        val currentDuration = view.findViewById<TextView>(R.id.tv_current_duration)!!
        val queueViewContainer = view.findViewById<View>(R.id.queue_view_container)!!

        nowPlayingFragmentViewModel.mediaMetadata.observe(viewLifecycleOwner) {
            binding.setNowPlayingSong(it)
            // The bar's maximum is the song duration, and its progress is later set from
            // mediaPosition and sent to seekTo, so all three use one time unit.
            seekBar.max = it.songDuration
        }
        nowPlayingFragmentViewModel.mediaState.observe(viewLifecycleOwner) {
            // Buffering counts as playing, so the pause icon shows while the stream loads; the
            // click handler below applies the same rule when choosing pause or play.
            val playing = it.state == PlaybackStateCompat.STATE_PLAYING || it.state == PlaybackStateCompat.STATE_BUFFERING
            val icon = if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
            binding.btnPlaySmall.setImageResource(icon)
            binding.btnPlayFull.setImageResource(icon)
            // INVISIBLE rather than GONE keeps the spinners' space in the layout, so the buttons
            // around them do not shift.
            val buffering = if (it.state == PlaybackStateCompat.STATE_BUFFERING) View.VISIBLE else View.INVISIBLE
            view.findViewById<View>(R.id.prg_buffering)!!.visibility = buffering
            view.findViewById<View>(R.id.prg_buffering_small)!!.visibility = buffering
        }
        nowPlayingFragmentViewModel.mediaPosition.observe(viewLifecycleOwner) {
            // While the user drags, position updates are dropped so the thumb and time text follow
            // the finger instead of jumping back.
            if (!isSeeking) {
                seekBar.progress = it.toInt()
                currentDuration.text = Utils.timestampToMSS(it)
            }
        }
        nowPlayingFragmentViewModel.shuffleMode.observe(viewLifecycleOwner) {
            view.findViewById<ImageView>(R.id.iv_shuffle)!!.setImageResource(it)
        }
        nowPlayingFragmentViewModel.repeatMode.observe(viewLifecycleOwner) {
            view.findViewById<ImageView>(R.id.iv_repeat)!!.setImageResource(it)
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user changes update the text here; progress set by the position observer
                // already updated it there.
                if (fromUser) currentDuration.text = Utils.timestampToMSS(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isSeeking = true
            }

            // The seek is sent once, on release, with the final progress, not on every step of the
            // drag.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isSeeking = false
                mediaSessionConnection.transportControls.seekTo(seekBar.progress.toLong())
            }
        })

        // One listener serves every bound button; the button is told apart by identity.
        binding.setClickListener(View.OnClickListener {
            val transportControls = mediaSessionConnection.transportControls
            when (it) {
                binding.btnPlaySmall, binding.btnPlayFull -> {
                    // The state is read from the connection at click time; a null state is neither
                    // playing nor buffering, so it leads to play.
                    val state = mediaSessionConnection.playbackState.value?.state
                    if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING)
                        transportControls.pause()
                    else transportControls.play()
                }
                binding.btnNextSmall, binding.btnNextFull -> transportControls.skipToNext()
                binding.btnPrevSmall, binding.btnPrevFull -> transportControls.skipToPrevious()
                // Shuffle toggles between ALL and NONE; any other current value, including null,
                // switches it to ALL.
                binding.btnShuffle -> transportControls.setShuffleMode(
                    if (mediaSessionConnection.shuffleMode.value == PlaybackStateCompat.SHUFFLE_MODE_ALL)
                        PlaybackStateCompat.SHUFFLE_MODE_NONE else PlaybackStateCompat.SHUFFLE_MODE_ALL)
                // Repeat cycles ALL to ONE to NONE and back to ALL; for example from ONE the press
                // sends NONE, and a null or other mode starts the cycle at ALL.
                binding.btnRepeat -> transportControls.setRepeatMode(when (mediaSessionConnection.repeatMode.value) {
                    PlaybackStateCompat.REPEAT_MODE_ALL -> PlaybackStateCompat.REPEAT_MODE_ONE
                    PlaybackStateCompat.REPEAT_MODE_ONE -> PlaybackStateCompat.REPEAT_MODE_NONE
                    else -> PlaybackStateCompat.REPEAT_MODE_ALL
                })
                // The queue list toggles between VISIBLE and GONE, so when hidden it takes no
                // space.
                binding.btnQueue -> queueViewContainer.visibility =
                    if (queueViewContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                // Does nothing when the fragment has no activity or the activity has no
                // sliding_layout, because both lookups are null-safe.
                binding.btnClose -> activity?.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.panelState =
                    SlidingUpPanelLayout.PanelState.COLLAPSED
                // Without metadata yet nothing is downloaded; otherwise the current song is passed
                // with the parameters Utils derives from it.
                binding.btnDownload -> nowPlayingFragmentViewModel.mediaMetadata.value?.let { song ->
                    mainActivityViewModel.download(song, Utils.getCheckParams(song))
                }
            }
        })

        // Clearing empties the queue playlist and stops the player.
        view.findViewById<View>(R.id.btn_clear_queue)!!.setOnClickListener {
            mediaSessionConnection.transportControls.stop()
            mainActivityViewModel.clearQueue()
        }

        // On recreation the child fragment manager restores QueueFragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.queue_view_container, QueueFragment()).commit()
        }
    }
}
