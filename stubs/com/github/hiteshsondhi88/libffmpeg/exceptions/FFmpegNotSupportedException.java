// Stand-in for FFmpegAndroid's FFmpegNotSupportedException, declared by FFmpeg.loadBinary.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
