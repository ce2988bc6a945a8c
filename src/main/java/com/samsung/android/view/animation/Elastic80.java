/*
 * Turns animation progress into an elastic ease-out: the value climbs from 0, passes 1, then
 * swings around 1 in shrinking waves, with a fixed amplitude of 1 and a fixed period of 0.4 that
 * the getters only report.
 */
package com.samsung.android.view.animation;

import android.view.animation.Interpolator;

public class Elastic80 implements Interpolator {
    private float amplitude = 1f;
    private float period = .4f;

    public float getAmplitude() {
        return amplitude;
    }

    public float getPeriod() {
        return period;
    }

    @Override
    public float getInterpolation(float input) {
        return out(input, amplitude, period);
    }

    private float out(float time, float amplitude, float period) {
        if (time == 0) {
            return 0;
        } else if (time >= 1) {
            return 1;
        }
        float s;
        if (period == 0)
            period = .3f;
        if (amplitude == 0 || amplitude < 1) {
            amplitude = 1;
            s = period / 4;
        } else
            s = (float) (Math.asin(1 / amplitude) * (period / (2 * Math.PI)));
        // The factor 2^(-10t) shrinks the swing to about 1/1024 by t = 1, so the end of the curve
        // sits very close to 1.
        return (float) (amplitude
                * Math.pow(2, -10 * time)
                * Math.sin((time - s) * (2 * Math.PI) / period) + 1);
    }

}
