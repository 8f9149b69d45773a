/*
 * Stand-in for the download library's task store (an outside library served by no registry): each task's
 * Progress serialized to a file of its own under the app's files folder, so downloads survive a restart.
 */
package lib.net.http.storage;

import android.util.Log;

import com.lzy.okgo.model.Progress;

import lib.net.http.DownloadConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StorageConfig {
    private static final StorageConfig INSTANCE = new StorageConfig();

    public static StorageConfig getInstance() {
        return INSTANCE;
    }

    private File folder() {
        return new File(DownloadConstants.getInstance().getContext().getFilesDir(), "download_tasks");
    }

    private File fileOf(String tag) {
        return new File(folder(), UUID.nameUUIDFromBytes(tag.getBytes(StandardCharsets.UTF_8)) + ".progress");
    }

    public synchronized void save(Progress progress) {
        folder().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(progress.tag)))) {
            out.writeObject(progress);
        } catch (IOException e) {
            Log.w("StorageConfig", "save " + progress.tag, e);
        }
    }

    public synchronized void delete(String tag) {
        fileOf(tag).delete();
    }

    /** Every stored task; a file that can't be read is left out. */
    public synchronized List<Progress> getAll() {
        List<Progress> all = new ArrayList<>();
        File[] files = folder().listFiles();
        for (File file : files == null ? new File[0] : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                all.add((Progress) in.readObject());
            } catch (IOException | ClassNotFoundException e) {
                Log.w("StorageConfig", "read " + file, e);
            }
        }
        return all;
    }
}
