/*
 * Arranges marker squares so overlapping labels point to opposite sides, labels crossing the map
 * edge turn inward, and lower-priority markers that still collide are removed. sortAndFlipAndHide
 * runs the border-aware flip first and the weight-based hide second, so hiding sees the positions
 * left by flipping. Both passes wrap each Square in a fresh RecommendMarkerWrapper, whose
 * mHitTarget and mIsFixed fields record collision links and edge decisions for that pass only.
 * sortAndFlip is a simpler variant that uses the Squares' natural ordering.
 */
package com.didi.sdk.map.mapbusiness.departure.recommend.util;

import com.didi.sdk.map.mapbusiness.departure.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mapbusiness.departure.recommend.entity.RecommendMarkerWrapper;
import com.didi.sdk.map.mapbusiness.departure.recommend.entity.Square;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 处理项目中的marker标记（交换方向、删除）
 */
public class SquareHelper {

    /**
     * 最小相撞距离，小于该距离删除小一点的。
     */
    private static final double MIN_HIDE_DISTANCE = 10.0;


    /**
     * 两两比较，如果相撞，旋转一侧marker。
     *
     * @param list 目标对象
     */
    public static void sortAndFlip(List<Square> list) {
        // Null or empty lists are left untouched.
        if (list == null || list.isEmpty()) {
            return;
        }
        Collections.sort(list);
        Square lastSquare = null;
        for (Square s : list) {
            // Each square is compared only with its predecessor in sorted order, so a run of
            // overlapping squares alternates directions 0, 1, 0, and so on.
            if (lastSquare != null && SquareHelper.isOverlapping(lastSquare, s)) {
                // 方向在0和1之间切换
                s.setDirection(lastSquare.getDirection() == 0 ? 1 : 0);
            }
            lastSquare = s;
        }
    }

    private static boolean isOverlapping(Square s1, Square s2) {
        // The thresholds come from s1's size only, e.g. with width 100, centres 40 apart
        // horizontally count as overlapping because 40 < 50.
        return Math.abs(s1.getX() - s2.getX()) < s1.getWidth() / 2.0f
                && Math.abs(s1.getY() - s2.getY()) < s1.getHeight() / 2.0f;
    }

    /**
     * mark some squares Imminent will collision ,
     * and resolve Imminent collision(change marker direction),
     * prevent to exceed the limit of the border.
     *
     * @param list         squares
     * @param borderWidth map width
     */
    public static void sortAndFlipWithBorder(List<Square> list, final int borderWidth) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Becomes true once any chain needed a change; only then are all squares applied at the
        // end.
        boolean isResolve = false;
        ArrayList<RecommendMarkerWrapper> wrappers = new ArrayList<>();
        for (Square square : list) {
            wrappers.add(new RecommendMarkerWrapper(square));
        }
        // Pairs in which either square is not a RecommendDepartureMarker compare as equal and keep
        // their relative order under the stable sort. Otherwise the centre marker sorts last and
        // the others follow ascending weight.
        Collections.sort(wrappers, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareForBorder((RecommendMarkerWrapper) o1, (RecommendMarkerWrapper) o2);
            }

            /**
             * 按weight升序排序，位于中心的marker排在最后
             */
            public int compareForBorder(RecommendMarkerWrapper o1, RecommendMarkerWrapper o2) {
                int result = 0;
                final Square r1 = o1.getTarget();
                final Square r2 = o2.getTarget();
                if (r1 instanceof RecommendDepartureMarker && r2 instanceof RecommendDepartureMarker) {
                    if (((RecommendDepartureMarker) r2).isInCenter()) {
                        result = -1;
                    } else if (((RecommendDepartureMarker) r1).isInCenter()) {
                        result = 1;
                    } else if (((RecommendDepartureMarker) r1).getAddress().weight > ((RecommendDepartureMarker) r2).getAddress().weight) {
                        result = 1;
                    } else if (((RecommendDepartureMarker) r1).getAddress().weight < ((RecommendDepartureMarker) r2).getAddress().weight) {
                        result = -1;
                    }
                }

                return result;
            }
        });
        // Each unlinked wrapper starts a chain. A later wrapper that collides with the chain's
        // tail gets linked through mHitTarget and becomes the new tail. Wrappers that are already
        // linked are skipped both as starts and as candidates.
        for (int i = 0; i < wrappers.size(); i++) {
            ArrayList<RecommendMarkerWrapper> collsions = new ArrayList<>();
            RecommendMarkerWrapper current = wrappers.get(i);
            collsions.add(current);
            if (current.mHitTarget != null) {
                continue;
            }
            for (int j = i + 1; j < wrappers.size(); j++) {
                RecommendMarkerWrapper next = wrappers.get(j);
                if (next.mHitTarget != null) {
                    continue;
                }
                if (next.isCollision(current, 0)) {
                    current.mHitTarget = next;
                    collsions.add(next);
                    current = next;
                }
            }

            if (!isResolve) {
                isResolve = resolveCollisions(collsions, borderWidth);
            } else {
                resolveCollisions(collsions, borderWidth);
            }
        }
        // apply() runs on every square, not only those in changed chains.
        if (isResolve) {
            for (RecommendMarkerWrapper wrapper : wrappers) {
                wrapper.getTarget().apply();
            }
        }
    }

    /**
     * Repeats passes over the chain until a pass changes nothing or the pass budget runs out.
     * resolve starts at size + 1 and drops before each pass, so a chain of 3 gets at most 3
     * passes. The method returns whether any pass changed a direction.
     */
    private static boolean resolveCollisions(List<RecommendMarkerWrapper> collsions, int mapWidth) {

        int fixCount;
        boolean isResolve = false;
        int resolve = collsions.size() + 1;
        do {
            resolve -= 1;
            fixCount = 0;
            RecommendMarkerWrapper last = null;
            for (RecommendMarkerWrapper wrapper : collsions) {
                Square target = wrapper.getTarget();
                // A square past the left edge gets handler(1), and one past the right edge gets
                // handler(0). mIsFixed stops the edge checks from handling the same square again
                // in later passes.
                if (!wrapper.mIsFixed && target.getX() < 0) {
                    wrapper.getTarget().handler(1);
                    fixCount += 1;
                    wrapper.mIsFixed = true;
                    isResolve = true;
                }
                if (!wrapper.mIsFixed && target.getWidth() + target.getX() > mapWidth) {
                    wrapper.getTarget().handler(0);
                    fixCount += 1;
                    wrapper.mIsFixed = true;
                    isResolve = true;
                }

                // When neighbours collide and the current square is free, the pair is split with
                // handler(0) and handler(1). If the current square is fixed, only an unfixed
                // predecessor is toggled. Every collision counts as a fix, so a persistent overlap
                // is bounded only by the pass budget.
                if (last != null && last.isCollision(wrapper, 0)) {
                    if (!wrapper.mIsFixed) {
                        last.getTarget().handler(0);
                        wrapper.getTarget().handler(1);
                    } else {
                        if (!last.mIsFixed) {
                            if (last.getTarget().getDirection() == 0) {
                                last.getTarget().handler(1);
                            } else {
                                last.getTarget().handler(0);
                            }
                        } else {
                            last.mIsFixed = true;
                        }
                    }
                    fixCount += 1;
                    isResolve = true;
                }

                last = wrapper;
            }
        } while (fixCount > 0 && resolve > 0);

        return isResolve;
    }


    /**
     * 去掉与高权重marker重叠的marker
     *
     * @param list squares
     */
    public static void sortAndHideWithWeight(List<Square> list) {
        // The sort puts the centre marker first, then descending weight, so each group is anchored
        // on its highest-priority unclaimed marker. Every later unclaimed square within
        // MIN_HIDE_DISTANCE of that anchor is claimed by pointing mHitTarget at it.
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList<RecommendMarkerWrapper> wrappers = new ArrayList<>();
        for (Square square : list) {
            wrappers.add(new RecommendMarkerWrapper(square));
        }

        Collections.sort(wrappers, new Comparator<RecommendMarkerWrapper>() {
            @Override
            public int compare(RecommendMarkerWrapper o1, RecommendMarkerWrapper o2) {

                return compareForHide(o1, o2);
            }

            public int compareForHide(RecommendMarkerWrapper o1, RecommendMarkerWrapper o2) {
                int result = 0;
                final Square r1 = o1.getTarget();
                final Square r2 = o2.getTarget();
                if (r1 instanceof RecommendDepartureMarker && r2 instanceof RecommendDepartureMarker) {
                    if (((RecommendDepartureMarker) r2).isInCenter()) {
                        result = 1;
                    } else if (((RecommendDepartureMarker) r1).isInCenter()) {
                        result = -1;
                    } else if (((RecommendDepartureMarker) r1).getAddress().weight > ((RecommendDepartureMarker) r2).getAddress().weight) {
                        result = -1;
                    } else if (((RecommendDepartureMarker) r1).getAddress().weight < ((RecommendDepartureMarker) r2).getAddress().weight) {
                        result = 1;
                    }
                }
                return result;
            }
        });

        for (int i = 0; i < wrappers.size(); i++) {
            List<RecommendMarkerWrapper> collsions = new ArrayList<>();
            RecommendMarkerWrapper current = wrappers.get(i);
            collsions.add(current);
            if (current.mHitTarget != null) {
                continue;
            }
            for (int j = i + 1; j < wrappers.size(); j++) {
                RecommendMarkerWrapper next = wrappers.get(j);
                if (next.mHitTarget != null) {
                    continue;
                }
                if (current.isCollision(next, MIN_HIDE_DISTANCE)) {
                    next.mHitTarget = current;
                    collsions.add(next);
                }
            }
            if (collsions.size() > 1) {
                // Index 0 is the anchor and stays, while the others are removed if they are
                // RecommendDepartureMarker instances.
                for (int j = 1; j < collsions.size(); j++) {
                    Square square = collsions.get(j).getTarget();
                    if (square instanceof RecommendDepartureMarker) {
                        ((RecommendDepartureMarker) square).removeMarker();
                    }
                }
            }
        }
    }

    public static void sortAndFlipAndHide(List<Square> list, final int mapWidth) {
        // Flipping must run before hiding, because hiding tests collisions on the flipped layout.
        sortAndFlipWithBorder(list, mapWidth);
        sortAndHideWithWeight(list);
    }
}
