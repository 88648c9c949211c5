// Stand-in for ARouter's ISyringe (com.alibaba.android.arouter.facade.template): a <Class>$$ARouter$$Autowired filler.
package com.alibaba.android.arouter.facade.template;

public interface ISyringe {
    void inject(Object target);
}
