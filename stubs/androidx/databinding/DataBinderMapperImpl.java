// Stands in for androidx.databinding.DataBinderMapperImpl, the root mapper the data-binding compiler generates
// for the app and DataBindingUtil loads. It hands on to the app's mapper (com.lanvifen.students, whose
// dependencies bring in the others) and to each module's and library's mapper, named through
// MergedDataBinderMapper's feature-mapper hook, which takes a package and adds ".DataBinderMapperImpl": a mapper
// is loaded when a lookup first needs it, so the root does not depend on every module's bindings being built.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.lanvifen.students");
        addMapper("com.lanvifen.binding");
        addMapper("com.lanvifen.business");
        addMapper("com.lanvifen.college.core");
        addMapper("com.lanvifen.intelligent.core");
        addMapper("com.lanvifen.login.core");
        addMapper("com.lanvifen.study.core");
        addMapper("com.lanvifen.tutor.core");
        addMapper("com.lanvifen.user.core");
        addMapper(new com.chad.library.DataBinderMapperImpl());
    }
}
