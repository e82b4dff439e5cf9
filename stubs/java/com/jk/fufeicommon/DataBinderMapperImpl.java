// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): its data binding mapper.
// The stand-in builds its screens in code, so it has no data-bound layouts of its own.
package com.jk.fufeicommon;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
