/*
 * Maps a profile type to a size pair whose minimum and maximum are equal in every branch: 10 for
 * types 1 and 4, 20 for type 2, and 15 for type 3 and every other value.
 */
package net.alletec;

import com.didi.hotpatch.Hack;

public final class SizeProfile {
    /**
     * Both fields are public and can be changed after construction, so their equality holds only
     * right after the constructor.
     */
    public int maxSize;
    public int minSize;

    /**
     * Any unlisted type, including 0 and negative numbers, takes the default branch; for example,
     * type 7 gives 15 for both fields, the same as type 3.
     */
    public SizeProfile(int profileType) {
        switch (profileType) {
            case 1:
                this.maxSize = 10;
                this.minSize = 10;
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
                break;

            case 2:
                this.maxSize = 20;
                this.minSize = 20;
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
                break;

            case 3:
                this.maxSize = 15;
                this.minSize = 15;
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
                break;

            case 4:
                this.maxSize = 10;
                this.minSize = 10;
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
                break;

            default:
                this.maxSize = 15;
                this.minSize = 15;
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
                break;
        }
    }
}
