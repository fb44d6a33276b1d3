package androidx.databinding;

/**
 * The merged mapper DataBindingUtil loads by name; the app's mapper brings in its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new tv.bririlio.DataBinderMapperImpl());
  }
}
