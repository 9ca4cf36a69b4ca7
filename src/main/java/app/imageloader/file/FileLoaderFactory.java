package app.imageloader.file;

import resource.FileResource;

import java.io.File;

import loader.ModelLoader;
import loader.ModelOptions;

/**
 * Loader from File to File that accepts every model.
 */
public class FileLoaderFactory implements ModelLoader<File, File> {

    // every file is accepted
    @Override
    public boolean handles(File model, ModelOptions options) {
        return true;
    }

    @Override
    public FileResource<File> buildLoadData(File model, int width, int height,
                                            ModelOptions options) {
        // width, height and options are ignored; the fetcher gets only the file.
        return new FileDataFetcher(model);
    }
}
