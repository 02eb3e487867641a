// Stands in for androidx.databinding.DataBinderMapperImpl, the root mapper the data-binding compiler generates
// for the app and DataBindingUtil loads. It hands on to the app's mapper (com.lanvifen.students, whose
// dependencies bring in the others) and to each module's and library's mapper, named through
// MergedDataBinderMapper's feature-mapper hook: a mapper is loaded when a lookup first needs it, so the root
// does not depend on every module's bindings being built.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.lanvifen.students.DataBinderMapperImpl");
        addMapper("com.lanvifen.binding.DataBinderMapperImpl");
        addMapper("com.lanvifen.business.DataBinderMapperImpl");
        addMapper("com.lanvifen.college.core.DataBinderMapperImpl");
        addMapper("com.lanvifen.intelligent.core.DataBinderMapperImpl");
        addMapper("com.lanvifen.login.core.DataBinderMapperImpl");
        addMapper("com.lanvifen.study.core.DataBinderMapperImpl");
        addMapper("com.lanvifen.tutor.core.DataBinderMapperImpl");
        addMapper("com.lanvifen.user.core.DataBinderMapperImpl");
        addMapper(new com.chad.library.DataBinderMapperImpl());
    }
}
