package com.draririx.basic.manager;

import android.content.Context;

import com.draririx.basic.util.ALog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The app's files: spoken warning texts (TTS audio) kept under files/voice, and deleting files. */
@Singleton
public class FileManagerImpl {
    private final Context context;

    @Inject
    public FileManagerImpl(Context context) {
        this.context = context;
    }

    /** Deletes the file at [path] if there is one. */
    public boolean deleteFile(String path) {
        // A null or empty path returns false without touching the file system.
        if (path == null || path.isEmpty()) return false;
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Saves the audio of the spoken [text] read from [in] (closed afterwards) and returns the file's
     * path, or "" if it could not be saved.
     */
    public String saveVoiceToFile(String text, InputStream in) {
        File dir = new File(context.getFilesDir(), "voice");
        if (!dir.exists() && !dir.mkdirs()) return "";
        // A text hashing to 0x1a2b gives 1a2b_<millis>.mp3; negative hashes print unsigned, so -1
        // gives ffffffff. The same text saved again gets a new file.
        File file = new File(dir, Integer.toHexString(text.hashCode()) + "_" + System.currentTimeMillis() + ".mp3");
        // The caller's stream is closed here too, even on failure, and must not be reused.
        try (InputStream input = in; FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            long total = 0;
            while ((len = input.read(buf)) > 0) {
                out.write(buf, 0, len);
                total += len;
            }
            // An empty stream leaves no zero-byte file behind.
            if (total == 0) {
                file.delete();
                return "";
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            ALog.print("saveVoiceToFile " + e.getMessage());
            // A partly written file is deleted, and "" is returned instead of its path.
            file.delete();
            return "";
        }
    }
}
