package androidx.databinding;

/**
 * The mapper DataBindingUtil creates, as the data-binding compiler would generate it: it hands on
 * to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // The app's mapper is the only one added, so every bound layout of the app resolves through
    // it.
    addMapper(new com.melravik.app.musicdownloader.DataBinderMapperImpl());
  }
}
