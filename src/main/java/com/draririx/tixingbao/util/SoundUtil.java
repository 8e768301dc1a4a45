/*
 * Maps warning sounds and numbers to raw audio resource ids. getSoundID picks a sound's variant,
 * and parseNumberToVoices spells a number as digit and ten clips, played in list order.
 */
package com.draririx.tixingbao.util;

import androidx.annotation.RawRes;

import com.draririx.networkrequest.models.res.bean.WarningSound;
import com.draririx.tixingbao.R;

import java.util.ArrayList;
import java.util.List;

public class SoundUtil {
    /**
     * Index i holds the clip for digit i, so DIGITS[tens] and DIGITS[ones] look up directly.
     */
    private static final int[] DIGITS = {
            R.raw.voice_number_0, R.raw.voice_number_1, R.raw.voice_number_2, R.raw.voice_number_3,
            R.raw.voice_number_4, R.raw.voice_number_5, R.raw.voice_number_6, R.raw.voice_number_7,
            R.raw.voice_number_8, R.raw.voice_number_9};

    /**
     * The large ("_18") variant on OriginOS, like the other voices the worker picks there.
     */
    @RawRes
    public static int getSoundID(WarningSound sound) {
        if (sound == null) {
            sound = WarningSound.DEFAULT;
        }
        // OSUtils.isOriginOS() selects sound.large; otherwise sound.id is used.
        return OSUtils.isOriginOS() ? sound.large : sound.id;
    }

    /**
     * Spoken Chinese form of 0..99: 7 → 七, 10 → 十, 15 → 十五, 20 → 二十, 25 → 二十五.
     */
    public static List<Integer> parseNumberToVoices(int number) {
        List<Integer> voices = new ArrayList<>();
        // Expects 0..99, since tens and ones index DIGITS. Example: 37 gives tens 3 and ones 7,
        // producing DIGITS[3], ten, DIGITS[7].
        int tens = number / 10;
        int ones = number % 10;
        if (tens == 0) {
            voices.add(DIGITS[ones]);
            return voices;
        }
        if (tens > 1) {
            voices.add(DIGITS[tens]);
        }
        voices.add(R.raw.voice_number_10);
        if (ones > 0) {
            voices.add(DIGITS[ones]);
        }
        return voices;
    }
}
