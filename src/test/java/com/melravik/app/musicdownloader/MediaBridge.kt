/*
 * Robolectric shadows that connect media controllers to the app's media session. Each constructed
 * MediaSession and MediaController is recorded in MediaBridge's two lists. BridgeTransportControls
 * turns each transport call into a reflective call of the newest session's matching dispatch
 * method. BridgeMediaSession.setMetadata passes metadata straight to every recorded controller's
 * callbacks. Commands go only to the most recently built session, so a test that builds several
 * sessions drives the last one.
 */
package com.melravik.app.musicdownloader

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.os.Bundle
import android.os.Process
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession

/** Robolectric has no media session service: this hands controller commands to the app's session and its metadata to the controllers. */
object MediaBridge {
    /**
     * In construction order. dispatch uses only the last entry.
     */
    val sessions = mutableListOf<MediaSession>()
    val controllers = mutableListOf<MediaController>()
    /**
     * name is a non-public MediaSession method whose first parameter is the caller's
     * RemoteUserInfo. Each Pair gives one further parameter's type and its value. Does nothing
     * when no session exists yet.
     */
    fun dispatch(name: String, vararg args: Pair<Class<*>, Any?>) {
        val session = sessions.lastOrNull() ?: return
        // The caller is identified by the session's own package and this process's pid and uid.
        val caller = MediaSessionManager.RemoteUserInfo(session.controller.packageName, Process.myPid(), Process.myUid())
        // getDeclaredMethod throws when the name or the parameter types match no method, so the
        // types must be exact (primitive long for seekTo).
        MediaSession::class.java.getDeclaredMethod(name, MediaSessionManager.RemoteUserInfo::class.java, *args.map { it.first }.toTypedArray())
            .apply { isAccessible = true }.invoke(session, caller, *args.map { it.second }.toTypedArray())
    }
}

@Implements(MediaSession::class)
class BridgeMediaSession : ShadowMediaSession() {
    @RealObject lateinit var real: MediaSession
    /**
     * Runs the shadow's usual construction first, then records the session.
     */
    @Implementation override fun __constructor__(context: Context, tag: String) { super.__constructor__(context, tag); MediaBridge.sessions += real }
    @Implementation fun __constructor__(context: Context, tag: String, info: Bundle?) {
        // The three-argument constructor runs the real MediaSession constructor through a @Direct
        // reflector, which skips this shadow, then records the session.
        reflector(Reflector::class.java, real).__constructor__(context, tag, info); MediaBridge.sessions += real
    }
    @ForType(MediaSession::class) interface Reflector { @Direct fun __constructor__(context: Context, tag: String, info: Bundle?) }
    /**
     * Every recorded controller gets onMetadataChanged with this metadata, null included.
     */
    @Implementation fun setMetadata(metadata: MediaMetadata?) {
        MediaBridge.controllers.forEach { Shadow.extract<ShadowMediaController>(it).executeOnMetadataChanged(metadata) }
    }
}

@Implements(MediaController::class)
class BridgeMediaController : ShadowMediaController() {
    @RealObject lateinit var real: MediaController
    @Implementation override fun __constructor__(context: Context, token: MediaSession.Token) { super.__constructor__(context, token); MediaBridge.controllers += real }
}

@Implements(MediaController.TransportControls::class)
class BridgeTransportControls {
    /**
     * Each transport method forwards to the same-named dispatch method. Those with no arguments
     * pass only the caller.
     */
    @Implementation fun play() = MediaBridge.dispatch("dispatchPlay")
    @Implementation fun pause() = MediaBridge.dispatch("dispatchPause")
    @Implementation fun stop() = MediaBridge.dispatch("dispatchStop")
    @Implementation fun skipToNext() = MediaBridge.dispatch("dispatchNext")
    @Implementation fun skipToPrevious() = MediaBridge.dispatch("dispatchPrevious")
    @Implementation fun seekTo(pos: Long) = MediaBridge.dispatch("dispatchSeekTo", Long::class.java to pos)
    @Implementation fun playFromMediaId(id: String, extras: Bundle?) = MediaBridge.dispatch("dispatchPlayFromMediaId", String::class.java to id, Bundle::class.java to extras)
    @Implementation fun sendCustomAction(action: String, args: Bundle?) = MediaBridge.dispatch("dispatchCustomAction", String::class.java to action, Bundle::class.java to args)
}
