/*
 * Maps animation progress to an elastic curve: a sine wave scaled by a power of two, so the
 * oscillation grows toward the end (IN), dies out after the start (OUT), or does both across two
 * halves (INOUT). getInterpolation picks the formula from the type fixed at construction. Each
 * formula fills in amplitude and period defaults on its own parameter copies, so the fields keep
 * their constructor values.
 */
package com.quaronia.tutulive.interpolator;

import android.view.animation.Interpolator;

/**
 * 弹性缓动插值器,支持IN、OUT、INOUT三种类型
 * amplitude是振幅幅度,小于1时按1处理
 * period是正弦曲线的周期,为0时使用默认值
 */
public class EasingInterpolator implements Interpolator {

    /**
     * A null type matches none of the three checks, so getInterpolation returns 0 for every input.
     */
    private EasingType.Type easingType;
    private float amplitude;
    private float period;

    public EasingInterpolator(EasingType.Type type, float amp, float period) {
        this.easingType = type;
        this.amplitude = amp;
        this.period = period;
    }

    @Override
    public float getInterpolation(float input) {
        if (easingType == EasingType.Type.IN) {
            return easeIn(input, this.amplitude, this.period);
        }

        if (easingType == EasingType.Type.OUT) {
            return easeOut(input, this.amplitude, this.period);
        }

        if (easingType == EasingType.Type.INOUT) {
            return easeInOut(input, this.amplitude, this.period);
        }

        // Only a null easingType gets here, since all three enum values are handled above.
        return 0f;
    }

    private float easeIn(float input, float amplitude, float period) {
        // Only exactly 0 short-circuits; negative input still goes through the formula, while
        // anything at or above 1 is pinned to 1.
        if (input == 0) {
            return 0;
        } else if (input >= 1) {
            return 1;
        }
        if (period == 0) {
            period = 1 * 0.3f;
        }
        float s;
        // Amplitude below 1 is raised to 1 and s becomes period/4, which is what the asin branch
        // would give at amplitude 1: period/(2π)·asin(1) = period/(2π)·π/2.
        if (amplitude == 0 || amplitude < 1) {
            amplitude = 1;
            s = period / 4;
        } else {
            s = (float) (period / (2 * Math.PI) * Math.asin(1 / amplitude));
        }
        float t = input - 1f;
        // With the defaults (period 0.3, s 0.075), input 0.5 gives t = -0.5, 2^-5 = 0.03125 and a
        // sine of 0.5, so the result is -0.015625: IN can dip below 0.
        return (float) (-(amplitude * Math.pow(2, 10 * t) * Math.sin((t - s) * (2 * Math.PI) / period)));
    }

    private float easeOut(float input, float amplitude, float period) {
        if (input == 0) {
            return 0;
        } else if (input >= 1) {
            return 1;
        }
        if (period == 0) {
            period = 1 * 0.3f;
        }

        float s;
        if (amplitude == 0 || amplitude < 1) {
            amplitude = 1;
            s = period / 4;
        } else {
            s = (float) (period / (2 * Math.PI) * Math.asin(1 / amplitude));
        }

        // With the defaults, input 0.5 gives 0.03125 · 0.5 + 1 = 1.015625, so OUT overshoots above
        // 1 before settling.
        return (float) (amplitude * Math.pow(2, -10 * input) * Math.sin((input - s) * (2 * Math.PI) / period) + 1);
    }

    private float easeInOut(float input, float amplitude, float period) {
        if (input == 0) {
            return 0;
        } else if (input >= 1) {
            return 1;
        }
        if (period == 0) {
            period = 0.45000002f;
        }

        float s;
        if (amplitude == 0 || amplitude < 1) {
            amplitude = 1;
            s = period / 4;
        } else {
            s = (float) (period / (2 * Math.PI) * Math.asin(1 / amplitude));
        }

        // Doubling splits progress into an IN half below 1 and an OUT half from 1; at input 0.5, t
        // = 0, the sine is sin(-π/2) = -1, giving -0.5 + 1 = 0.5 at the midpoint.
        input = input * 2;
        if (input < 1) {
            float t = input - 1f;
            return (float) (-0.5 * (amplitude * Math.pow(2, 10 * t) * Math.sin((t - s) * (2 * Math.PI) / period)));
        } else {
            float t = input - 1f;
            return (float) ((amplitude * Math.pow(2, -10 * t) * Math.sin((t - s) * (2 * Math.PI) / period)) *0.5 + 1);
        }
    }
}
