/*
 * Resolves overlaps between marker squares on a map. sortAndFlip orders squares naturally and
 * toggles the direction of any square overlapping the one before it. sortAndFlipWithBorder wraps
 * squares, groups colliding wrappers into chains, changes their sides through handler so they stay
 * inside 0..borderWidth and apart, then calls apply on every square if anything changed.
 * sortAndHideWithWeight ranks departure markers centre-first and then by descending weight, and
 * removes each marker that collides with a higher-ranked one. Each pass builds fresh wrappers, so
 * chain state in mHitTarget does not carry from the flip pass into the hide pass.
 */
package com.didi.sdk.map.mappoiselect.recommend.util;

import com.didi.hotpatch.Hack;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendMarkerWrapper;
import com.didi.sdk.map.mappoiselect.recommend.entity.Square;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SquareHelper {
    /**
     * Padding passed to isCollision by the hide pass only; the flip passes test collisions with 0.
     */
    private final static double collisionPadding = 10.0D;

    public SquareHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    // Sorts by the squares' natural order and flips a square that overlaps its predecessor
    public static void sortAndFlip(List<Square> components) {
        if ((components == null) || (components.isEmpty())) {
            return;
        }
        // Requires Square to be Comparable and reorders the caller's list in place.
        Collections.sort(components);
        Square lastComponent = null;
        for (Square component : components) {
            boolean collision = false;
            if (lastComponent != null) {
                collision = isOverlapping(lastComponent,
                        component);
            }
            if (collision) {
                // Direction is toggled between 0 and 1 relative to the predecessor, so a run of
                // mutually overlapping squares alternates sides.
                component
                        .setDirection(lastComponent.getDirection() == 0 ? 1 : 0);
            }
            lastComponent = component;
        }
    }

    /**
     * The test uses only square1's half width and height, so it is not symmetric: centres 30 apart
     * on x overlap when square1 is 80 wide (30 < 40), whatever square2's width is.
     */
    private static boolean isOverlapping(Square square1, Square square2) {
        boolean isXOverlapping = Math.abs(square1.getX() - square2.getX()) < square1
                .getWidth() / 2.0F;
        boolean isYOverlapping = Math.abs(square1.getY() - square2.getY()) < square1
                .getHeight() / 2.0F;
        return (isXOverlapping) && (isYOverlapping);
    }

    public static void sortAndFlipWithBorder(List<Square> components, final int borderWidth) {
        if ((components == null) || (components.isEmpty())) {
            return;
        }
        ArrayList<RecommendMarkerWrapper> list = new ArrayList<>();
        for (Square square : components) {
            list.add(new RecommendMarkerWrapper(square));
        }
        // Ascending order: lower weight comes first and a centre marker sorts to the end; pairs
        // involving a non-departure square compare equal and keep their relative order.
        Collections.sort(list, new Comparator<RecommendMarkerWrapper>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public int compare(RecommendMarkerWrapper o1, RecommendMarkerWrapper o2) {
                Square first = o1.getTarget();
                Square second = o2.getTarget();
                if (!(first instanceof RecommendDepartureMarker) || !(second instanceof RecommendDepartureMarker)) {
                    return 0;
                }
                RecommendDepartureMarker firstMarker = (RecommendDepartureMarker) first;
                RecommendDepartureMarker secondMarker = (RecommendDepartureMarker) second;
                if (secondMarker.isInCenter()) {
                    return -1;
                }
                if (firstMarker.isInCenter()) {
                    return 1;
                }
                if (firstMarker.getAddress().base_info.weight > secondMarker.getAddress().base_info.weight) {
                    return 1;
                }
                if (firstMarker.getAddress().base_info.weight < secondMarker.getAddress().base_info.weight) {
                    return -1;
                }
                return 0;
            }
        });
        boolean isNeedChange = false;
        for (int i = 0; i < list.size(); i++) {
            List<RecommendMarkerWrapper> linkList = new ArrayList<>();
            RecommendMarkerWrapper firstRecommendMarkerWrapper = list.get(i);
            linkList.add(firstRecommendMarkerWrapper);
            // A wrapper already linked into an earlier chain is skipped as a chain head.
            if (firstRecommendMarkerWrapper.mHitTarget == null) {
                for (int i2 = i + 1; i2 < list.size(); i2++) {
                    RecommendMarkerWrapper secondRecomenndMarkerWrapper = list.get(i2);
                    // Each new member must collide with the most recently added member, not with
                    // the head; the link is stored on the earlier wrapper, so the chain's last
                    // member keeps a null mHitTarget.
                    if ((secondRecomenndMarkerWrapper.mHitTarget == null) && (secondRecomenndMarkerWrapper.isCollision(firstRecommendMarkerWrapper, 0d))) {
                        firstRecommendMarkerWrapper.mHitTarget = secondRecomenndMarkerWrapper;
                        linkList.add(secondRecomenndMarkerWrapper);
                        // continue the chain from the last hit wrapper
                        firstRecommendMarkerWrapper = secondRecomenndMarkerWrapper;
                    }
                }
                // The non-short-circuit | makes resolveCollisions run for every chain even after a
                // change has been found.
                isNeedChange = resolveCollisions(linkList, borderWidth) | isNeedChange;
            }
        }
        // apply runs once for all squares, and only when at least one handler call was made.
        if (isNeedChange) {
            for (RecommendMarkerWrapper markerWrapper : list) {
                markerWrapper.getTarget().apply();
            }
        }
    }

    /**
     * Repeats passes over the chain while a pass still changes something, for at most size + 1
     * passes: with 3 wrappers i starts at 4, allowing 4 passes. The mapWidthInPixels argument is
     * the borderWidth passed by sortAndFlipWithBorder.
     */
    private static boolean resolveCollisions(List<RecommendMarkerWrapper> wrappers, int mapWidthInPixels) {
        int num = 0;
        int i = wrappers.size() + 1;
        boolean isNeedChange = false;
        do {
            RecommendMarkerWrapper firstWrapper = null;
            num = 0;
            for (RecommendMarkerWrapper wrapper : wrappers) {
                Square secondSquare = wrapper.getTarget();
                // A square past the left edge gets handler(1) and is pinned, so later passes do
                // not move it again; one overflowing the right edge gets handler(0).
                if ((!wrapper.mIsFixed) && (secondSquare.getX() < 0.0D)) {
                    wrapper.getTarget().handler(1);
                    num++;
                    wrapper.mIsFixed = true;
                    isNeedChange = true;
                }
                if (!wrapper.mIsFixed) {
                    double dtmp = secondSquare.getX();
                    if (secondSquare.getWidth() + dtmp > mapWidthInPixels) {
                        wrapper.getTarget().handler(0);
                        num++;
                        wrapper.mIsFixed = true;
                        isNeedChange = true;
                    }
                }
                // Only neighbours in chain order are compared. If the current square is pinned,
                // the previous one switches to the side opposite its current direction; otherwise
                // the previous goes to 0 and the current to 1. Each change increments num, forcing
                // another pass.
                if ((firstWrapper != null) && (firstWrapper.isCollision(wrapper, 0.0D))) {
                    if (wrapper.mIsFixed) {
                        if (!firstWrapper.mIsFixed) {
                            if (firstWrapper.getTarget().getDirection() == 0) {
                                firstWrapper.getTarget().handler(1);
                            } else {
                                firstWrapper.getTarget().handler(0);
                            }
                        } else {
                            firstWrapper.mIsFixed = true;
                        }
                    } else {
                        firstWrapper.getTarget().handler(0);
                        wrapper.getTarget().handler(1);
                    }
                    num++;
                    isNeedChange = true;
                }
                firstWrapper = wrapper;
            }
        } while ((num > 0) && (--i > 0));
        return isNeedChange;
    }

    /**
     * Keeps the highest-ranked marker of each colliding group and removes the others, using the
     * padded collision test.
     */
    public static void sortAndHideWithWeight(List<Square> components) {
        if ((components == null) || (components.isEmpty())) {
            return;
        }
        // 转为list<RecommendMarkerWrapper>
        ArrayList<RecommendMarkerWrapper> list = new ArrayList<>();
        for (Square component : components) {
            list.add(new RecommendMarkerWrapper(component));
        }
        // Reverse of the flip ordering: a centre marker comes first, then higher weight, so each
        // head outranks everything after it.
        Collections.sort(list, new Comparator<RecommendMarkerWrapper>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public int compare(RecommendMarkerWrapper o1, RecommendMarkerWrapper o2) {
                Square first = o1.getTarget();
                Square second = o2.getTarget();
                if (!(first instanceof RecommendDepartureMarker) || !(second instanceof RecommendDepartureMarker)) {
                    return 0;
                }
                RecommendDepartureMarker firstMarker = (RecommendDepartureMarker) first;
                RecommendDepartureMarker secondMarker = (RecommendDepartureMarker) second;
                if (secondMarker.isInCenter()) {
                    return 1;
                }
                if (firstMarker.isInCenter()) {
                    return -1;
                }
                if (firstMarker.getAddress().base_info.weight > secondMarker.getAddress().base_info.weight) {
                    return -1;
                }
                if (firstMarker.getAddress().base_info.weight < secondMarker.getAddress().base_info.weight) {
                    return 1;
                }
                return 0;
            }
        });

        for (int index = 0; index < list.size(); index++) {
            List<RecommendMarkerWrapper> linkList = new ArrayList<>();

            RecommendMarkerWrapper currentResult = list.get(index);
            linkList.add(currentResult);
            // Every later unlinked wrapper that collides with this head is linked to it, forming a
            // group around the head rather than a chain; a linked wrapper later starts a list of
            // size one and removes nothing.
            if (currentResult.mHitTarget == null) {
                for (int j = index + 1; j < list.size(); j++) {
                    RecommendMarkerWrapper nextResult = list.get(j);
                    if ((nextResult.mHitTarget == null) && (currentResult.isCollision(nextResult, collisionPadding))) {
                        nextResult.mHitTarget = currentResult;
                        linkList.add(nextResult);
                    }
                }
            }
            if (linkList.size() > 1) {
                for (int i = 1; i < linkList.size(); i++) {
                    Square conponent = linkList.get(i).getTarget();
                    // Only departure markers can be removed; other square types in a group stay
                    // visible.
                    if (conponent instanceof RecommendDepartureMarker) {
                        ((RecommendDepartureMarker)conponent).removeMarker();
                    }
                }
            }
        }
    }

    /**
     * Runs the flip pass before the hide pass on the same list; the hide pass re-sorts the
     * wrappers it creates, not the list itself.
     */
    public static void sortAndFlipAndHide(List<Square> components, int borderWidth) {
        sortAndFlipWithBorder(components, borderWidth);
        sortAndHideWithWeight(components);
    }
}
