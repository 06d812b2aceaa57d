package com.didi.travel.psnger.model.event;

import com.didi.travel.psnger.model.response.LineupInfo;

/**
 * The order's place in the queue, from a push (isPush) or a status request.
 */
public class LineupDataEvent {
    public boolean isPush;
    public LineupInfo lineupInfo;

    public LineupDataEvent(boolean isPush, LineupInfo lineupInfo) {
        this.isPush = isPush;
        this.lineupInfo = lineupInfo;
    }
}
