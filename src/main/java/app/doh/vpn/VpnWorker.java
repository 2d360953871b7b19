/*
 * Runs a local VPN tunnel: runTunnel sets up and establishes the interface, starts tun2socks, then
 * reads IP packets into one reused buffer. UDP to port 53 is parsed for the queried name and
 * passed to DnsQueryTask, other UDP goes through UdpRelay lists keyed by source port, and the rest
 * goes to forwardPacket, which notes TCP SYNs and feeds tun2socks. Packets returning from
 * tun2socks pass through TunPacketFlow, which drops those whose local port is marked blocked. The
 * static caches and connectionStates are shared by all instances; checkBlockRules,
 * recordConnection and buildLogInfo update them and post results on EventBus.
 */
package app.doh.vpn;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.system.OsConstants;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbedor.doh.DoHApplication;
import com.dalbedor.doh.model.BlockInfo;
import com.dalbedor.doh.model.CountryCode;
import com.dalbedor.doh.model.LogInfo;
import com.dalbedor.doh.services.S2VService;
import com.tencent.mmkv.MMKV;

import androidx.preference.PreferenceManager;

import app.doh.DnsCrypto;
import app.dns.model.RecordSet;
import app.dns.query.DnsQueryTask;
import app.bytes.EvictingMap;
import app.bytes.IpAddressUtils;
import app.model.AppItem;
import app.model.ConnectionState;
import app.model.Endpoint;
import app.netinfo.ConnectionInfo;
import app.network2.AppUtils;
import app.packet.BufferView;
import app.packet.IpHeader;
import app.packet.UdpHeader;
import app.relay.PacketParser;
import app.relay.UdpRelay;
import app.remote.ServerApi;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import tun2socks.PacketFlow;
import tun2socks.Tun2socks;

public class VpnWorker implements Runnable {

    public IpHeader ipHeader;
    /**
     * Reads from offset 20, which assumes an IP header without options; forwardPacket also reads
     * TCP ports and flags through it, since TCP and UDP share the same leading port layout.
     */
    public UdpHeader udpHeader;
    public ParcelFileDescriptor tunFd;
    /**
     * A single read buffer of 10240 bytes; ipHeader, udpHeader and dataBuffer are views over it,
     * so they always describe whatever packet the last read left here.
     */
    public byte[] packet;
    public PacketFlow tunnel;
    public final BufferView dataBuffer;
    /**
     * runTunnel checks this once per loop pass, so a read that is blocking delays the stop until
     * it returns.
     */
    public boolean stopped = false;
    public FileOutputStream outFs;
    public FileInputStream inFs;
    public final Endpoint config;
    /**
     * Optional; when set before runTunnel, it receives the tun descriptor while the service lock
     * is held.
     */
    public Protector listener;
    public final S2VService service;

    /**
     * Passed to addAddress with a 24-bit prefix when the interface is built.
     */
    public static final String vpnAddress = DnsCrypto.cryptString("");
    /**
     * recordConnection leaves a domain out of domainCache when it equals this value, ignoring
     * case.
     */
    public static final String skipDomain = DnsCrypto.cryptString("");
    public static Gson gson = new Gson();
    /**
     * Equals 1, so the back-off multiplier in runTunnel is directly the sleep in milliseconds.
     */
    public static final long retryDelayMillis = TimeUnit.MILLISECONDS.toMillis(1);
    /**
     * Two core threads and a queue of one: a third task waits in the queue, later tasks add
     * threads up to 15, and once all 15 are busy with the queue full the oldest queued task is
     * dropped without running; idle extra threads exit after 30 seconds.
     */
    public static ThreadPoolExecutor dnsExecutor = new ThreadPoolExecutor(2, 15, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardOldestPolicy());
    public static ThreadPoolExecutor sessionExecutor = new ThreadPoolExecutor(2, 15, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardOldestPolicy());
    public final Set<String> allowedPackages;
    /**
     * Maps a queried domain to its RecordSet, created with a size of 500 and a listener that does
     * nothing on eviction.
     */
    public static final EvictingMap<String, RecordSet> domainCache = new EvictingMap<>(500, new EvictingMap.EvictionListener() {
        @Override
        public void onEvicted(Object value) {
        }
    });

    /**
     * Keyed by the formatted createTime string; each eviction posts the Integer 300 on EventBus.
     */
    public static final EvictingMap<String, LogInfo> logCache = new EvictingMap<>(300, logInfo -> {
        EventBus.getDefault().post(new Integer(300));

    });

    static {
        new EvictingMap<>(300, new EvictingMap.EvictionListener() {
            @Override
            public void onEvicted(Object value) {
            }
        });
    }

    /**
     * Relay lists keyed by the local UDP source port; evicting a list closes every relay in it and
     * drops its port from connectionStates.
     */
    public static final EvictingMap<Short, ArrayList<UdpRelay>> udpRelays = new EvictingMap<>(50, new EvictingMap.EvictionListener() {
        @Override
        public void onEvicted(Object value) {
            ArrayList<UdpRelay> relays = (ArrayList<UdpRelay>) value;
            for(UdpRelay relay : relays){
                // Masks the sign away so the key matches the int ports used in connectionStates; a
                // short key of -5 becomes port 65531.
                int port = 65535 & relay.key;
                connectionStates.remove(port);
                relay.close();
            }
        }
    });
    public static final EvictingMap<String, CountryCode> countryCache = new EvictingMap<>(500, new EvictingMap.EvictionListener() {
        @Override
        public void onEvicted(Object value) {
        }
    });
    /**
     * Keyed by local port; enabled true means packets for that port are blocked. A concurrent map
     * because the tun loop, the executors and writePacket all touch it.
     */
    public static ConcurrentMap<Integer, ConnectionState> connectionStates = new ConcurrentHashMap<>();


    public VpnWorker(S2VService service, Endpoint config, Set<String> allowedPackages){
        this.service = service;
        this.config = config;
        this.allowedPackages = allowedPackages;
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one or it throws.
        Handler handler = new Handler();
        this.packet = new byte[10240];
        this.ipHeader = new IpHeader(packet, 0);
        this.udpHeader = new UdpHeader(packet, 20);
        this.dataBuffer = new BufferView(packet, 20);
        ByteBuffer bf = ByteBuffer.wrap(packet);
        bf.position(8 + 20);
        ByteBuffer byteBuffer = bf.slice();
        // Starts both core DNS threads now so the first queries do not wait for thread creation.
        dnsExecutor.prestartAllCoreThreads();
    }

    /**
     * The PacketFlow given to tun2socks; it writes the packets tun2socks produces back to the tun
     * descriptor.
     */
    public class TunPacketFlow implements PacketFlow {

        public FileOutputStream outFs;

        public TunPacketFlow(FileOutputStream outFs){
            this.outFs = outFs;
        }

        /**
         * Uses the cached state for the port when there is one; otherwise, for TCP or UDP, it
         * looks up the owning app and runs checkBlockRules, which caches a state so later packets
         * skip the lookup. Unknown apps, other protocols and any exception give false, so the
         * packet is let through.
         */
        public final boolean shouldBlock(Integer srcPort, UdpHeader udpHeader, IpHeader ipHeader){
            ConnectionState state = connectionStates.get(srcPort);
            try {
                if (state != null) {
                    return state.enabled;
                } else {
                    if (ipHeader.protocol() == OsConstants.IPPROTO_TCP || ipHeader.protocol() == OsConstants.IPPROTO_UDP) {
                        // Ports and addresses are swapped because this packet travels back to the
                        // device: its destination is the local endpoint, so the local port lands
                        // in srcPort, the connectionStates key.
                        ConnectionInfo connection = new ConnectionInfo(
                                65535 & udpHeader.destPort(),
                                65535 & udpHeader.srcPort(),
                                IpAddressUtils.toIpString(ipHeader.destAddress()),
                                IpAddressUtils.toIpString(ipHeader.srcAddress())
                        );
                        // Chooses between two encoded protocol labels depending on whether the
                        // protocol number is 6, the TCP value.
                        connection.protocol = DnsCrypto.cryptString((ipHeader.protocol() == 6)?"":"");
                        AppItem app = S2VService.lookupApp(connection);
                        if (app != null) {
                            return checkBlockRules(connection, app, DnsCrypto.cryptString(""));
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void writePacket(byte[] packet) {
            try{
                // Headers are parsed on a copy, but the original array is what gets written; a
                // packet is dropped when shouldBlock is true for its destination port, which is
                // the local port of the connection.
                byte[] cloned = Arrays.copyOf(packet, packet.length);
                IpHeader ipHeader = new IpHeader(cloned, 0);
                UdpHeader udpHeader = new UdpHeader(cloned, 20);
                if(ipHeader.protocol() == OsConstants.IPPROTO_TCP || ipHeader.protocol() == OsConstants.IPPROTO_UDP){
                    if(shouldBlock(65535 & udpHeader.destPort(), udpHeader, ipHeader)){
                        return;
                    }
                }
                this.outFs.write(packet);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the JSON rule list from multi-process MMKV storage for this device, records a
     * not-blocked state for the local port, then checks enabled rules in order. The first match
     * marks the port blocked, increments that rule's count, posts the rule, saves the whole list
     * and returns true; no rules or no match returns false.
     */
    public static boolean checkBlockRules(ConnectionInfo connection, AppItem app, String domain){
        Type blockType = new TypeToken<List<BlockInfo>>(){}.getType();
        MMKV devConfig = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId());
        String rules =  devConfig.decodeString(DnsCrypto.cryptString(""), "");
        ConnectionState item = new ConnectionState();
        item.enabled = false;
        item.uid = app.uid;
        item.dstAddress = IpAddressUtils.toIntAddress(connection.dstAddress);
        // Stored before any rule is checked so the port always has a state, even when nothing
        // matches, and shouldBlock reuses it instead of reading the rules again.
        connectionStates.put(connection.srcPort, item);
        if (!TextUtils.isEmpty(rules)) {
            List<BlockInfo> blockedRules = (List<BlockInfo>) gson.fromJson(rules, blockType);
            // i tracks the rule's index in the list, including disabled rules, so set writes back
            // to the right position; with a disabled rule followed by a matching one, i is 1 at
            // the match.
            int i = 0;
            for (BlockInfo blockRule : blockedRules) {
                if (!blockRule.isEnable()) {
                    i += 1;
                } else {
                    int ruleType = blockRule.getType();
                    // Type 0 matches on uid alone, type 1 on domain ignoring case, type 2 needs
                    // both; any other type never matches.
                    boolean block = ((ruleType == 0) ? app.uid == blockRule.getUid() : ((ruleType == 1) ? domain.equalsIgnoreCase(blockRule.getDomain()) : ((ruleType == 2) ? (app.uid == blockRule.getUid()) && domain.equalsIgnoreCase(blockRule.getDomain()) : false)));
                    if (block) {
                        item.enabled = true;
                        connectionStates.put(connection.srcPort, item);
                        blockRule.setCount(blockRule.getCount() + 1);
                        blockedRules.set(i, blockRule);
                        EventBus.getDefault().post(blockRule);
                        // The hit count is kept by rewriting the whole list under the same key it
                        // was read from.
                        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId()).encode(DnsCrypto.cryptString(""), gson.toJson(blockedRules, blockType));
                        return true;
                    }
                    i += 1;
                }
            }
        }
        return false;
    }

    /**
     * Copies the app, connection and time fields from the RecordSet into a new LogInfo and caches
     * it by createTime, so two records with the same formatted time replace each other. A cached
     * country for the destination is attached at once; otherwise it is looked up in the background
     * and the LogInfo is returned without one.
     */
    public static LogInfo buildLogInfo(String domain, RecordSet recordSet){
        LogInfo logInfo = new LogInfo();
        logInfo.setAppName(recordSet.app.label);
        logInfo.setDomain(domain);
        logInfo.setProtocol(recordSet.connection.protocol);
        logInfo.setDrawable(recordSet.app.icon);
        logInfo.setCreateTime(recordSet.createTime);
        logInfo.setTimestamp(recordSet.timestamp);
        logInfo.setIp(recordSet.connection.dstAddress);
        logInfo.setPort(recordSet.connection.dstPort);
        logInfo.setUid(recordSet.app.uid);
        logInfo.setPkgName(recordSet.app.packageName);
        logCache.put(logInfo.getCreateTime(), logInfo);
        CountryCode countryCode = countryCache.get(recordSet.connection.dstAddress);
        if(countryCode != null){
            // Attaches the country only while the entry is still present in logCache.
            if(logCache.containsKey(logInfo.getCreateTime())) {
                logInfo.setCc(countryCode);
                EventBus.getDefault().post(countryCode);
                logCache.put(logInfo.getCreateTime(), logInfo);
            }
            return logInfo;
        }else{
            // The executor runs the Thread object as a plain Runnable on one of its own workers;
            // the Thread itself is never started.
            ServerApi.executor.execute(new Thread(()->resolveCountry(recordSet, logInfo)));
        }
        return logInfo;
    }

    /**
     * Runs off the tun thread because it makes a network lookup. Both the log entry and
     * countryCache are updated only if the entry is still in logCache; exceptions are printed and
     * leave the entry without a country.
     */
    public static void resolveCountry(RecordSet recordSet, LogInfo logInfo){
        try {
            CountryCode countryCode = ServerApi.lookupCountry(recordSet.connection.dstAddress);
            countryCode.setIp(recordSet.connection.dstAddress);
            if(logCache.containsKey(logInfo.getCreateTime())) {
                logInfo.setCc(countryCode);
                EventBus.getDefault().post(countryCode);
                logCache.put(logInfo.getCreateTime(), logInfo);
                countryCache.put(recordSet.connection.dstAddress, countryCode);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateConnectionState(int mode, String domain, Integer uid, boolean enabled){
        try{
            if(domain != null){
                RecordSet recordSet = domainCache.get(domain);
                return;
            }
            // With mode 0, every tracked port whose uid equals the given uid gets enabled set, so
            // the change reaches connections that are already open; other modes change nothing,
            // and uid must be non-null for mode 0.
            for(Integer port : connectionStates.keySet()){
                final ConnectionState item = connectionStates.get(port);
                if ((mode == 0) && uid.intValue() == item.uid.intValue()) {
                    item.enabled = enabled;
                    connectionStates.put(port, item);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stamps the RecordSet with the current time, connection and app, caches it by domain, then
     * runs the block rules and posts a LogInfo carrying the result.
     */
    public static void recordConnection(ConnectionInfo connection, AppItem app, String domain, RecordSet recordSet){
        Date currentTime = new Date();
        // A new SimpleDateFormat each call, because that class is not safe to share between the
        // threads that call this.
        String dateStr = new SimpleDateFormat(DnsCrypto.cryptString(""), Locale.getDefault()).format(currentTime);
        recordSet.createTime = dateStr;
        recordSet.timestamp = currentTime.getTime();
        recordSet.connection = connection;
        recordSet.app = app;
        if(!domain.equalsIgnoreCase(skipDomain)) {
            domainCache.put(domain, recordSet);
        }
        try {
            // Rules are checked before the log is built so the posted LogInfo carries the block
            // result; this call also replaces the state stored for the connection's source port.
            boolean blocked = checkBlockRules(connection, app, domain);
            LogInfo logInfo = buildLogInfo(domain, recordSet);
            logInfo.setBlock(blocked);
            EventBus.getDefault().post(logInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from runTunnel are printed and the worker thread then ends.
     */
    @Override
    public void run() {
        try {
            runTunnel();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds and establishes the VPN interface, starts tun2socks, then reads packets until
     * stopped, sorting each by protocol and UDP destination port. Empty or failed reads raise a
     * sleep counter and successful packets lower it, so an idle tunnel polls less often.
     */
    public final void runTunnel() throws PackageManager.NameNotFoundException, InterruptedException {
        VpnService.Builder b = service.new Builder();
        // The MTU of 5120 is below the 10240-byte buffers, so any single read fits.
        b.setMtu(5120);
        b.addAddress(vpnAddress, 24);
        // A prefix length of 0 routes every address of that family into the tunnel.
        b.addRoute(DnsCrypto.cryptString(""), 0);
        b.addDnsServer(DnsCrypto.cryptString(""));
        for(String pkgName : allowedPackages){
            // addAllowedApplication throws NameNotFoundException for a package that is not
            // installed, which ends runTunnel.
            b.addAllowedApplication(pkgName);
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(DoHApplication.appContext);
        HashSet<String> pkgItems = new HashSet<String>(sp.getStringSet(DnsCrypto.cryptString(""), new HashSet<>()));
        ArrayList<String> pkgList = new ArrayList<>();
        for (String pkg : pkgItems) {
            // Each stored entry must contain the separator; an entry without it makes index 1
            // throw and ends runTunnel. add(0) stores the names in reverse of iteration order.
            String pkgName = pkg.split(DnsCrypto.cryptString(""))[1];
            pkgList.add(0, pkgName);
        }
        String packageName = DoHApplication.appContext.getPackageName();
        // The Builder rejects mixing allowed and disallowed apps, so the disallow branches run
        // only when allowedPackages added nothing. When the preference is true or missing, the
        // listed apps are allowed, except this app itself; otherwise this app and the listed ones
        // are excluded.
        if (pkgList.size() > 0) {
            if(PreferenceManager.getDefaultSharedPreferences(DoHApplication.appContext).getBoolean(DnsCrypto.cryptString(""), true)) {
                for (String pkgName : pkgList) {
                    if(!pkgName.equalsIgnoreCase(packageName)) {
                        b.addAllowedApplication(pkgName);
                    }
                }
            }else if (allowedPackages.isEmpty()) {
                b.addDisallowedApplication(packageName);
                for(String pkgName : pkgList) {
                    b.addDisallowedApplication(pkgName);
                }
            }
        }else if (allowedPackages.isEmpty()) {
            b.addDisallowedApplication(packageName);
        }
        // The session name is what the system shows for this VPN.
        b.setSession(this.config.host);
        synchronized(this.service) {
            // Needs VPN permission granted beforehand; without it establish returns null and
            // reading the descriptor below fails. The lock keeps establish and protect together
            // against other code synchronizing on the service.
            tunFd = b.establish();
            if(listener != null) {
                listener.protect(tunFd);
            }
        }
        this.inFs = new FileInputStream(tunFd.getFileDescriptor());
        this.outFs = new FileOutputStream(tunFd.getFileDescriptor());
        tunnel = new TunPacketFlow(this.outFs);
        // tun2socks sends its output through TunPacketFlow and uses the configured host and port.
        Tun2socks.startSocks(tunnel, this.config.host, this.config.port);
        ByteBuffer byteBuffer = ByteBuffer.allocate(10240);
        int len = 0;
        int sleep = 1;
        while(!stopped) {
            boolean backOff = true;
            try {
                len = this.inFs.read(this.packet);
            }catch (IOException e){
                e.printStackTrace();
                len = 0;
            }
            if (len > 0) {
                try {
                    // put copies the whole 10240-byte array, leaving position at 10240; limit(len)
                    // then pulls position back to len, so the buffer holds exactly the packet. It
                    // must be cleared after each packet or the next put overflows, hence both
                    // clear calls.
                    byteBuffer.put(this.packet);
                    byteBuffer.limit(len);
                    if(this.ipHeader.protocol() == OsConstants.IPPROTO_UDP) {
                        // Bytes 2 and 3 of the UDP header hold the destination port.
                        int destPort = IpAddressUtils.readShort(this.dataBuffer.data, this.dataBuffer.offset + 2);
                        if(destPort == 53) {
                            handleDnsQuery(byteBuffer, len);
                        }else{
                            handleUdpPacket(byteBuffer, len);
                        }
                    }else{
                        forwardPacket(byteBuffer);
                    }
                    byteBuffer.clear();
                    backOff = false;
                    // Counts down after a success: 5 or more above 1 drops by 5, 2 to 5 by one, 1
                    // stays; from 504, 100 packets bring it to 4 and three more to 1.
                    if (sleep < 6) {
                        if(sleep > 1) {
                            --sleep;
                        }
                    }else{
                        sleep -= 5;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(byteBuffer != null) {
                        try {
                            byteBuffer.clear();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }
                }
            }
            // Wait longer the more consecutive reads come back empty or fail
            if (backOff) {
                // Grows by 1 up to 9, then by 5 until it passes 500, so it stops at 504.
                if(sleep <= 500) {
                    if (sleep > 8) {
                        sleep += 5;
                    } else {
                        ++sleep;
                    }
                }
                // At 8 or below this sleeps 1 ms; from 9 up it sleeps that many milliseconds, at
                // most 504.
                Thread.sleep(retryDelayMillis * ((sleep > 8)?sleep:1));
            }
        }
    }

    /**
     * Runs for every packet that is not UDP; byte 13 of a TCP header holds the flags.
     */
    public final void forwardPacket(ByteBuffer byteBuffer){
        int tcpFlags = this.udpHeader.data[this.udpHeader.offset + 13];
        // SYN flag marks a new outgoing TCP connection
        boolean isSyn = (tcpFlags & 0b00000010) == 0b00000010;
        if (isSyn) {
            ConnectionInfo connection = new ConnectionInfo(
                    65535 & this.udpHeader.srcPort(),
                    65535 & this.udpHeader.destPort(),
                    IpAddressUtils.toIpString(this.ipHeader.srcAddress()),
                    IpAddressUtils.toIpString(this.ipHeader.destAddress())
            );
            connection.protocol = DnsCrypto.cryptString("");
            ConnectionState state = new ConnectionState();
            state.enabled = false;
            state.uid = -1;
            // A placeholder so returning packets for this port pass shouldBlock without an app
            // lookup until another entry replaces it; uid -1 matches no installed app.
            connectionStates.put(connection.srcPort, state);
            sessionExecutor.execute(new Thread(() -> {
                S2VService.dispatchConnection(connection);
            }));
        }
        // Passes only the first limit bytes, as a copy, so the shared buffer can be reused right
        // away.
        Tun2socks.inputPacket(Arrays.copyOf(byteBuffer.array(), byteBuffer.limit()));
    }

    /**
     * The DNS question name begins after the 12-byte header as length-prefixed labels ending in a
     * zero byte. Bytes 3,a,b,c,2,d,e,0 give nameEnd 19 and the labels abc and de, joined as abc.de
     * once the trailing dot is cut; a bare zero yields an empty domain.
     */
    public final void handleDnsQuery(ByteBuffer byteBuffer, int len) throws UnknownHostException{
        udpHeader.srcPort();
        byteBuffer = ByteBuffer.wrap(byteBuffer.array());
        byteBuffer.limit(len);
        final PacketParser parser = new PacketParser(byteBuffer);
        final ByteBuffer dnsBuffer = parser.payload;
        String domain = null;
        byte[] dnsBytes = Arrays.copyOfRange(dnsBuffer.array(), dnsBuffer.position(), dnsBuffer.limit());
        byte[] dnsRaw = Arrays.copyOf(dnsBytes, dnsBytes.length);
        // The question name starts right after the 12-byte DNS header
        int labelOffset = 12;
        int nameEnd = 12;
        while(nameEnd < dnsRaw.length) {
            if(((char) dnsRaw[nameEnd]) != 0) {
                ++nameEnd;
            }else {
                break;
            }
        }
        byte[] tmp;
        StringBuilder sb = new StringBuilder(nameEnd - 12);
        try{
            while (labelOffset < nameEnd - 1) {
                int len2 = dnsRaw[labelOffset] & 0xFF;
                // Stops at a length that runs past the zero byte, such as a compression pointer
                // byte of 0xC0 or more, keeping the labels read so far.
                if (labelOffset + 1 + len2 > nameEnd) {
                    break;
                }
                tmp = new byte[len2];
                for (int y = 0; y < len2; y++) {
                    tmp[y] = dnsRaw[labelOffset + y + 1];
                }
                String part = new String(tmp, DnsCrypto.cryptString(""));
                sb.append(part);
                sb.append('.');
                labelOffset += len2 + 1;
            }
            sb.setLength(Math.max(sb.length() - 1, 0));
        }catch(UnsupportedEncodingException useex){}
        domain = sb.toString();
        // A copy of the raw DNS bytes goes with the task, since the tun loop overwrites its
        // buffers with the next read; when the executor is saturated, a queued query can be
        // dropped without running.
        dnsExecutor.execute(new DnsQueryTask(domain, Arrays.copyOf(dnsRaw, dnsRaw.length), parser, this.outFs));
    }

    /**
     * Keeps one list of relays per local source port and sends the payload to the relay whose
     * remote address and port match. A new destination gets a new relay and an asynchronous
     * dispatchConnection call; packets to an existing one reuse the relay and dispatch nothing.
     */
    public final void handleUdpPacket(ByteBuffer byteBuffer, int len) throws UnknownHostException {
        short sourcePort = udpHeader.srcPort();
        byteBuffer = ByteBuffer.wrap(byteBuffer.array());
        byteBuffer.limit(len);
        byteBuffer.position(0);
        final PacketParser parser = new PacketParser(byteBuffer);
        final ByteBuffer payload = parser.payload;
        if(udpRelays.get(sourcePort) != null && udpRelays.get(sourcePort).size() != 0) {
            if (udpRelays.get(sourcePort) != null && udpRelays.get(sourcePort).size() != 0) {
                final ArrayList<UdpRelay> items = udpRelays.get(sourcePort);
                ConnectionInfo connection = new ConnectionInfo(65535 & udpHeader.srcPort(), 65535 & udpHeader.destPort(), IpAddressUtils.toIpString(ipHeader.srcAddress()), IpAddressUtils.toIpString(ipHeader.destAddress()));
                connection.protocol = DnsCrypto.cryptString("");
                boolean existingConn = false;
                for(UdpRelay socketSession : items){
                    // Matches on the remote host address string, ignoring case, and then on the
                    // port.
                    if(socketSession.remoteAddress.getAddress().getHostAddress().equalsIgnoreCase(connection.dstAddress)){
                        if(socketSession.remoteAddress.getPort() == connection.dstPort){
                            existingConn = true;
                            byte[] content = Arrays.copyOfRange(payload.array(), payload.position(), payload.limit());
                            socketSession.send(content);
                            break;
                        }
                    }
                }
                if(!existingConn) {
                    UdpRelay newRelay = new UdpRelay(IpAddressUtils.toIpString(ipHeader.destAddress()), 65535 & udpHeader.destPort(), parser, this.outFs, sourcePort);
                    byte[] data = Arrays.copyOfRange(payload.array(), payload.position(), payload.limit());
                    newRelay.send(data);
                    // The oldest relay is closed only when the list already holds more than 50, so
                    // a list reaches 51 after the add: 51 drops to 50, then grows back to 51.
                    if(items.size() > 50) {
                        try {
                            UdpRelay relay = items.get(0);
                            relay.close();
                            items.remove(0);
                        }catch (Exception e){}
                    }
                    items.add(newRelay);
                    udpRelays.put(sourcePort, items);
                    sessionExecutor.execute(new Thread(() -> {
                        // The name sticks to the pool worker thread and stays on it for later
                        // tasks.
                        Thread.currentThread().setName(DnsCrypto.cryptString(""));
                        S2VService.dispatchConnection(connection);
                    }));
                }
            }
        }else{
            // The first packet from this port creates its relay list.
            UdpRelay relay = new UdpRelay(IpAddressUtils.toIpString(ipHeader.destAddress()), 65535 & udpHeader.destPort(), parser, this.outFs, sourcePort);
            ArrayList<UdpRelay> items = new ArrayList<>();
            items.add(relay);
            udpRelays.put(sourcePort, items);
            byte[] data = Arrays.copyOfRange(payload.array(), payload.position(), payload.limit());
            relay.send(data);
            ConnectionInfo connection = new ConnectionInfo(65535 & udpHeader.srcPort(), 65535 & udpHeader.destPort(), IpAddressUtils.toIpString(ipHeader.srcAddress()), IpAddressUtils.toIpString(ipHeader.destAddress()));
            connection.protocol = DnsCrypto.cryptString("");
            sessionExecutor.execute(new Thread(() -> {
                Thread.currentThread().setName(DnsCrypto.cryptString(""));
                S2VService.dispatchConnection(connection);
            }));
        }
    }

    /**
     * Callback handed the tun descriptor right after the interface is established.
     */
    public interface Protector {
        void protect(ParcelFileDescriptor pfd);
    }
}
