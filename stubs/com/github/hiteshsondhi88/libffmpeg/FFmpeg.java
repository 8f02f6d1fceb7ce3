/*
 * Stand-in for the FFmpeg Android library (com.github.hiteshsondhi88.libffmpeg), which ships its
 * own binary: this one runs the machine's `ffmpeg` (Debian package) for real, one command at a
 * time on a worker thread, and reports start, each output line, success or failure, and finish on
 * the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final String BINARY = "ffmpeg";
    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Succeeds when an executable `ffmpeg` is on the PATH, fails otherwise. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // Never throws FFmpegNotSupportedException; the library throws it on a CPU it has no
        // binary for, while this stub only calls onFailure.
        for (String dir : String.valueOf(System.getenv("PATH")).split(File.pathSeparator)) {
            if (new File(dir, BINARY).canExecute()) {
                handler.onSuccess();
                return;
            }
        }
        handler.onFailure();
    }

    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        final List<String> args = new ArrayList<>();
        args.add(BINARY);
        args.addAll(Arrays.asList(cmd));
        mainHandler.post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean success = false;
            try {
                Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    final String progress = line;
                    mainHandler.post(() -> handler.onProgress(progress));
                }
                success = process.waitFor() == 0;
            } catch (Exception e) {
                output.append(e);
            }
            final String result = output.toString();
            final boolean ok = success;
            synchronized (FFmpeg.this) {
                running = false;
            }
            mainHandler.post(() -> {
                if (ok) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
                handler.onFinish();
            });
        }).start();
    }
}
