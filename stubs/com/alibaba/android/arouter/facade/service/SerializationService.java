// Stand-in for ARouter's SerializationService (com.alibaba.android.arouter.facade.service): the object (de)serializer a project may provide.
package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SerializationService extends IProvider {
}
