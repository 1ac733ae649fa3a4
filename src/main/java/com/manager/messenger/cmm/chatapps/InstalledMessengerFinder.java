/*
 * Finds which packages from a fixed list of messaging and social apps are installed and returns
 * them as ChatAppBean objects. loadInstalledApps starts a new thread that walks messengerPackages
 * in array order. It asks the PackageManager about each package through isInstalled and builds a
 * bean for each one found. The finished list is posted through handler to the ChatAppsCallback, so
 * the callback runs on the looper of the thread that constructed the finder. Each call starts its
 * own thread and its own list, and a later call does not cancel an earlier one.
 */
package com.manager.messenger.cmm.chatapps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.manager.messenger.core.utilmanager.ChatAppBean;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class InstalledMessengerFinder implements ChatAppSource {

    /**
     * Candidate package names in the order they are checked; the result list keeps this order and
     * holds only the entries found installed.
     */
    private static final String[] messengerPackages = {
            "com.google.android.apps.fireball",

            "im.allo",
            "com.google.android.apps.tachyon",
            "om.glidetalk.glideapp",

            "com.android.mms",
            "com.android.email",
            "com.android.sms",
            "com.sec.chaton",
            "com.google.android.gm",

            "com.jb.gosms",
            "com.jb.gosms.aemoji",
            "com.jb.gosmspro.theme.go",
            "com.jb.gosms.plugin.gochat",

            "com.google.android.talk",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.google.android.apps.messaging",
            "com.whatsapp",
            "com.aleskovacic.messenger",
            "org.telegram.messenger",
            "com.snapchat.android",
            "com.woow.talk",
            "com.bsb.hike",
            "com.imo.android.imoim",
            "com.kakao.talk",
            "jp.naver.line.android",
            "com.yahoo.mobile.client.android.im",
            "com.nimbuzz",
            "kik.android",
            "com.instanza.baba",
            "com.sgiggle.production",
            "com.icq.mobile.client",
            "ru.mail",
            "org.telegram.messenger.erick",
            "com.bbm",
            "com.skype.raider",
            "com.viber.voip",
            "com.tencent.mm",
            "com.igg.android.linkmessenger",
            "com.calea.echo",
            "org.thoughtcrime.securesms",
            "com.truecaller.messenger",
            "ironroad.vms",
            "org.telegram.plus",
            "com.xiaomi.channel",
            "org.kontalk",
            "com.gmessenger.gmessenger",
            "com.invi.android",
            "org.getgemsmessenger.app",
            "com.halici.pyramid",
            "com.smartvia.match_chn",
            "ms.blabber.messenger",
            "de.shapeservices.impluslite",
            "com.clipdis.clipdisformessenger",
            "com.vapc.squre",
            "com.upwork.android",
            "dev.de.dpag.simsme",
            "com.path.paperboy",
            "im.fsn.messenger",
            "com.ansa.messenger",
            "com.reelmessenger",
            "com.turkcell.bip",
            "kr.co.tictocplus",
            "com.learnanything.classmessenger",
            "com.keechat.client",
            "com.appredeem.smugchat",
            "ch.threema.app",
            "com.invi.messenger",
            "com.viettel.mocha.app",
            "com.vipole.client",
            "com.zohib.android",
            "org.apache.android.xmpp",
            "com.me.xapp.product.xface",
            "com.hipchat",
            "com.getflow.messengeree",
            "com.fourtalk.im",
            "com.abewy.android.apps.klyph.messenger",
            "com.liquable.nemo",
            "sg.bigo",
            "lifeisbetteron.com",
            "com.jott.android.jottmessenger",
            "com.unearby.sayhi",
            "com.myyearbook.m",
            "com.jnj.mocospace.android",
            "net.lovoo.android",
            "com.badoo.mobile",
            "com.voyager.babble",
            "im.dasher",
            "com.gowiper.android",
            "com.moez.QKSMS",
            "com.hejjo.app",
            "com.omtech.uandme",
            "com.cyberlink.U",
            "ru.st1ng.vk",
            "com.chikka.gero",
            "com.textmeinc.textme",
            "free.text.sms",
            "com.mplusapp",
            "com.palringo.android",
            "co.inbox.messenger",
            "com.glidetalk.glideapp",
            "com.rounds.android",
            "com.catfiz",
            "air.com.bilye.b_messenger_lite",
            "com.voxofon",
            "com.oovoo",
            "com.tuenti.messenger",
            "com.litebig.messenger",
            "mic.messenger.im",
            "com.rokoroku.lolmessengerv2",
            "com.azarlive.android",
            "com.beetalk",
            "com.minus.android",
            "com.chopchat.mobile",

            "com.tencent.mobileqqi",
            "com.alibaba.android.rimet",
            "com.hellochat.android",
            "com.tencent.tim"};

    /**
     * The no-argument constructor binds the handler to the looper of the thread that constructs
     * the finder, and Android throws if that thread has no looper, so build the finder on a thread
     * with one, such as the main thread.
     */
    private Handler handler = new Handler();


    /**
     * An unknown package makes getPackageInfo throw NameNotFoundException, which is logged and
     * leaves packageInfo null, so the result is false; any package the PackageManager knows gives
     * true.
     */
    private static boolean isInstalled(Context context, String packageID) {
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks only for the basic package record; the call serves purely as an
            // existence check.
            packageInfo = context.getPackageManager().getPackageInfo(packageID, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forms the list of installed Chat Apps in ChatAppBean's representation.
     *
     * @param context  Current context.
     * @param callback Callback which is called when loading has finished.
     */
    public void loadInstalledApps(final Context context, final ChatAppsCallback callback) {
        // Only a weak reference reaches the worker thread, so a long scan does not keep an
        // Activity or other context from being collected.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LinkedList<ChatAppBean> apps = new LinkedList<ChatAppBean>();
                for (String packageName : messengerPackages) {
                    // Once the caller is gone there is no one to hand the list to.
                    Context current = contextRef.get();
                    // Returning here drops the partly built list and skips the callback entirely,
                    // even for apps already found.
                    if (current == null) {
                        return;
                    }
                    // current is a strong local for this pass, so the context cannot be collected
                    // between the existence check and building the bean.
                    if (isInstalled(current, packageName)) {
                        apps.add(ChatAppBean.fromPackage(current, packageName));
                    }
                }

                // The worker never touches apps after posting it, so the list passes to the
                // handler's thread whole; the callback is posted even when no package was found
                // and the list is empty.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAppsLoaded(apps);
                    }
                });
            }
        }).start();
    }
}
