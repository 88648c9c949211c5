/*
 * Gives Gson the AdConfigBean.GuideBean type as a reusable TypeToken subclass.
 */
package com.calvelin.gallery.android.ui

import com.google.gson.reflect.TypeToken
import com.calvelin.gallery.android.data.entity.AdConfigBean

class GuideTypeToken : TypeToken<AdConfigBean.GuideBean>()
