/*
 * Glide ModelLoader that passes a File through as itself. handles accepts any file, and
 * buildLoadData keys the load with an ObjectKey of the file and reads it through FileDataFetcher.
 */
package app.imageloader.file;

import app.signature.ObjectKey;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;

public class FileLoaderFactory implements ModelLoader<File, File> {

    // every file is accepted
    @Override
    public boolean handles(File model) {
        return true;
    }

    @Override
    public LoadData<File> buildLoadData(File model, int width, int height,
                                            Options options) {
        return new LoadData<>(new ObjectKey(model), new FileDataFetcher(model));
    }
}
