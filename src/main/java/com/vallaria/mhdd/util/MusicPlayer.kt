/*
 * Plays one raw sound at a time, releasing any current player first. If MediaPlayer.create returns
 * null, nothing plays.
 */
package com.vallaria.mhdd.util

import android.media.MediaPlayer
import com.vallaria.mhdd.YoYoApplication

object MusicPlayer {
    private var player: MediaPlayer? = null

    fun play(rawRes: Int) {
        stop()
        player = MediaPlayer.create(YoYoApplication.instance, rawRes)?.apply { start() }
    }

    fun stop() {
        player?.release()
        player = null
    }
}
