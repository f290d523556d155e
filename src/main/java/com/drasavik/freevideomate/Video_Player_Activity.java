package com.drasavik.freevideomate;

/**
 * Plays a found video online from its link, the extra "vid": LocalVideoPlayer_Data does the work.
 */
public class Video_Player_Activity extends LocalVideoPlayer_Data {
}
