/*
 * The entrance effects by name; getAnimator gives a fresh effect of that kind.
 */
package com.fr.android.ui.effects;

import com.fr.android.stable.IFLogger;

public enum Effectstype {
    Slideright(Slideright.class);

    private final Class<? extends BaseEffects> effectsClazz;

    Effectstype(Class<? extends BaseEffects> clazz) {
        effectsClazz = clazz;
    }

    public BaseEffects getAnimator() {
        try {
            return effectsClazz.newInstance();
        } catch (Exception e) {
            IFLogger.error("error in Effectstype.getAnimator", e);
            return null;
        }
    }
}
