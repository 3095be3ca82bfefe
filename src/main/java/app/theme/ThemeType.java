/*
 * getThemes returns every ThemeEffects.Theme constant as a fixed-size list in declaration order,
 * whatever the ThemeType.
 */
package app.theme;

import app.effect.ThemeEffects.Theme;

import java.util.Arrays;
import java.util.List;

/**
 * The theme a render runs under; it names the frame folder and lists the transitions to pick from.
 */
public enum ThemeType {
    Shine;

    public List<Theme> getThemes() {
        return Arrays.asList(Theme.values());
    }
}
