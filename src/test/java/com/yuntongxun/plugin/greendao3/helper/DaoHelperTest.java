package com.yuntongxun.plugin.greendao3.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountTools;
import com.yuntongxun.plugin.officialaccount.dao.helper.IOfficialAccountDao;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;
import com.yuntongxun.plugin.workstore.dao.helper.MiniAppDao;
import com.yuntongxun.plugin.workstore.model.MiniApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoHelperTest {

    @Test
    public void keepsTheDaosOfEveryPluginAndReopensPerUser() {
        Context context = RuntimeEnvironment.getApplication();
        DaoHelper.initListener(new IOfficialAccountDao(), new MiniAppDao());
        AppMgr.setPluginUser(new PluginUser().setUserId("alice"));
        DaoHelper.initDAO(context);
        assertNotNull(DaoMasterHelper.getInstance().getDao(MiniApp.class));
        DBOfficialAccountTools alices = DBOfficialAccountTools.getInstance();
        alices.insert(new OfficialAccount("pn1"));
        assertEquals(1, alices.query().size());

        // Another user gets his own database, and the helpers made before are rebuilt on it.
        AppMgr.setPluginUser(new PluginUser().setUserId("bob"));
        DaoHelper.initDAO(context);
        assertNotSame(alices, DBOfficialAccountTools.getInstance());
        assertTrue(DBOfficialAccountTools.getInstance().query().isEmpty());

        AppMgr.setPluginUser(new PluginUser().setUserId("alice"));
        DaoHelper.initDAO(context);
        assertEquals("pn1", DBOfficialAccountTools.getInstance().query().get(0).getPnId());
    }
}
