package app.imageloader.file;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;

/**
 * Hands the file itself on as the loaded data; nothing is opened, so there is nothing to close.
 */
class FileDataFetcher implements DataFetcher<File> {

    private final File file;

    FileDataFetcher(File file) {
        this.file = file;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super File> callback) {
        callback.onDataReady(file);
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class<File> getDataClass() {
        return File.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
