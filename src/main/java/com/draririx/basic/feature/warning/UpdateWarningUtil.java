/*
 * Merges the warning list from the server config stored in prefs into the locally stored warning
 * list, then saves the result back. The local list is first cut down to one bean per id. Each
 * server bean then either refreshes the matching local bean in place or is appended as new. Local
 * beans the server no longer lists are kept. A tracking event is sent only when something was
 * refreshed or added, and any exception is reported as a separate event instead of saving.
 */
package com.draririx.basic.feature.warning;

import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.networkrequest.models.res.bean.WarningData;
import com.draririx.tixingbao.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UpdateWarningUtil {

    public static void updateWarningBeans(Preferences prefs) {
        // 用 ServerConfigure 中的远端数据刷新本地列表。
        try {
            // A null config, or null local data or list, throws here or below and ends in the
            // catch, so nothing is saved.
            ServerConfigure configure = prefs.getServerConfig().get();
            List<WarningBean> warningBeans = configure.warningBeans;
            if (warningBeans == null) {
                return;
            }
            WarningData data = prefs.getWarnings().get();
            List<WarningBean> warningBeans2 = data.warnings;
            // Keeps the first bean for each id in its original order, e.g. local ids [3, 5, 3]
            // become [3, 5], so the inner search below finds at most one match.
            List<WarningBean> dataBeans = new ArrayList<>();
            List<Long> dataIds = new ArrayList<>();
            for (int i = 0; i < warningBeans2.size(); i++) {
                long id = warningBeans2.get(i).id;
                if (!dataIds.contains(id)) {
                    dataBeans.add(warningBeans2.get(i));
                    dataIds.add(id);
                }
            }
            List<WarningBean> newDataBeans = new ArrayList<>();
            boolean trackUpdateServer = false;
            for (int i = 0; i < warningBeans.size(); i++) {
                boolean isMatch = false;
                WarningBean bean = warningBeans.get(i);
                for (int j = 0; j < dataBeans.size(); j++) {
                    if (dataBeans.get(j).id == bean.id) {
                        // Refresh when forced, newer, or keMianFa differs; e.g. local version 2
                        // and server version 3 copies the fields, while equal versions with the
                        // same keMianFa leave the local bean unchanged but still count as matched.
                        if (bean.forceUpdate || bean.version > dataBeans.get(j).version
                                || dataBeans.get(j).keMianFa != bean.keMianFa) {
                            dataBeans.get(j).version = bean.version;
                            dataBeans.get(j).keMianFa = bean.keMianFa;
                            dataBeans.get(j).smsFragmentsAnd = bean.smsFragmentsAnd;
                            dataBeans.get(j).smsFragmentsOr = bean.smsFragmentsOr;
                            dataBeans.get(j).smsFragmentsNeg = bean.smsFragmentsNeg;

                            // A title the user edited is kept, while the other copied fields
                            // always follow the server.
                            if (!dataBeans.get(j).titleEdited) {
                                dataBeans.get(j).title = bean.title;
                            }
                            isMatch = true;
                            trackUpdateServer = true;
                            break;
                        } else {
                            isMatch = true;
                            break;
                        }
                    }
                }
                if (!isMatch) {
                    newDataBeans.add(bean);
                    trackUpdateServer = true;
                }
            }
            dataBeans.addAll(newDataBeans);
            data.warnings = dataBeans;
            if (trackUpdateServer) {
                AppContext.getInstance().track("update_local_warning_bean_from_server");
            }
            prefs.getWarnings().set(data);
        } catch (Exception e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("error", e.getMessage());
            params.put("stack", Arrays.toString(e.getStackTrace()));
            AppContext.getInstance().track("warning_update_exp", params);
        }
    }
}
