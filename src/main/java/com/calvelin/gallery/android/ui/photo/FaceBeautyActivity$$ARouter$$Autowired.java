/*
 * Copies the "needFace" boolean extra from the target activity's launching intent into its
 * needFace field when inject is called. If the extra is absent, the field keeps its current value,
 * and any target other than FaceBeautyActivity fails the cast.
 */
package com.calvelin.gallery.android.ui.photo;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FaceBeautyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FaceBeautyActivity substitute = (FaceBeautyActivity)target;
    substitute.needFace = substitute.getIntent().getBooleanExtra("needFace", substitute.needFace);
  }
}
