/*
 * Builds or updates a record keyed by the campaign id: when dao.a on the id returns false, a new
 * record is filled from the campaign and passed to dao.a, otherwise the id is passed to dao.b.
 * Afterwards the owner is called with the campaign's unit id and the campaign itself. Any
 * Throwable is caught, so nothing escapes run.
 */
package com.mbridge.msdk.video.bt.a;

import com.mbridge.msdk.foundation.db.f;
import com.mbridge.msdk.foundation.db.j;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.e;
import com.mbridge.msdk.foundation.tools.n;

final class CampaignRecordTask implements Runnable {
    private final CampaignEx campaign;
    final /* synthetic */ c owner;

    CampaignRecordTask(c owner, CampaignEx campaign) {
        this.owner = owner;
        this.campaign = campaign;
    }

    @Override
    public final void run() {
        try {
            j dao = j.a(f.a(com.mbridge.msdk.foundation.controller.a.b().c()));
            if (dao != null) {
                if (!dao.a(this.campaign.getId())) {
                    // The new record takes the campaign id, its fca and fcb values, the constants
                    // 0 and 1, and the current time in milliseconds.
                    e record = new e();
                    record.a(this.campaign.getId());
                    record.a(this.campaign.getFca());
                    record.b(this.campaign.getFcb());
                    record.d(0);
                    record.c(1);
                    record.a(System.currentTimeMillis());
                    dao.a(record);
                } else {
                    dao.b(this.campaign.getId());
                }
            }
            // Runs after either branch and also when dao is null; only a thrown Throwable skips
            // it.
            c.access$22600(this.owner, this.campaign.getCampaignUnitId(), this.campaign);
        } catch (Throwable throwable) {
            n.a("OperateViews", throwable.getMessage(), throwable);
        }
    }
}
