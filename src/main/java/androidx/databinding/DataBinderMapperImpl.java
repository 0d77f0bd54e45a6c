package androidx.databinding;

/**
 * Written by the binding compiler for each app: the mapper that DataBindingUtil uses, handing on
 * to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.quadelix.kpopyoutube.DataBinderMapperImpl());
  }
}
