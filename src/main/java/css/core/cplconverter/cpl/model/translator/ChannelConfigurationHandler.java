/*
 * Rebuilds an input configuration tree into a fixed hierarchy: a root copied from the input, a
 * startup group, and a channels group with one node per channel, each split into tabs, groups and
 * fields, or rows of cells for two table groups. translate copies the root's identity, then a
 * chain of builders walks the Tab, Group and Field enums, which describe the skeleton. Each Tab
 * and Group finds its children through a static map filled from the holder that each child names.
 * Leaf values are pulled from the input with TreeItem.find, either by channel number or directly
 * by key. Every level uses LinkedHashMap, so output order follows enum declaration order.
 */
package css.core.cplconverter.cpl.model.translator;

import css.core.cplconverter.cpl.model.FindItemListener;
import css.core.cplconverter.cpl.model.TreeItem;
import css.core.cplconverter.cpl.model.TreeItemTranslator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds new ConvertedTreeItem containers on every translate call; the leaves placed in them are
 * whatever TreeItem.find returns from the input tree.
 */
public class ChannelConfigurationHandler implements TreeItemTranslator {

    /**
     * These internal names double as the keys of the two root children that translate creates.
     */
    private static final String STARTUP_GROUP_INT_NAME = "stable_group";
    private static final String CHANNELS_GROUP_INT_NAME = "channels_group";
    private static final String STARTUP_GROUP_LABEL = "Group";

    /**
     * Looked up under the whole input root, not per channel; each name is both the search key and
     * the key in the startup group's child map.
     */
    private static final String STARTUP_GROUP_CHANNEL_INDEX = "convBRStartupPersonality";
    private static final String STARTUP_GROUP_LAST_ACTIVE_CHANNEL_INDEX = "convBRStartupOnLastActivePersonality";

    private static final String CHANNELS_GROUP_LABEL = "Channels";
    private static final String CHANNEL_LABEL = "Channel";

    /**
     * Channels are numbered from 1 up to and including this value; each number, as a string, is
     * the node name that per-channel fields are searched under.
     */
    private static int MAX_CHANNEL_NO = 16;

    /**
     * Copies internal name, label, name and value from the input root, then gives the result
     * exactly two children, the startup group first and the channels group second. The input's own
     * children reach the output only where the builders look them up.
     */
    @Override
    public TreeItem translate(TreeItem original) {
        ConvertedTreeItem result = new ConvertedTreeItem();
        result.setInternalName(original.getInternalName());
        result.setLabel(original.getLabel());
        result.setName(original.getName());
        result.setValue(original.getValue());

        Map<String, TreeItem> childs = new LinkedHashMap<>();
        childs.put(STARTUP_GROUP_INT_NAME, convertStartupGroup(original));
        childs.put(CHANNELS_GROUP_INT_NAME, convertChannelGroup(original));

        result.setChilds(childs);
        return result;
    }

    /**
     * The group node gets no name or value; only its two looked-up children are filled in.
     */
    private TreeItem convertStartupGroup(TreeItem original) {
        ConvertedTreeItem result = new ConvertedTreeItem();
        result.setInternalName(STARTUP_GROUP_INT_NAME);
        result.setLabel(STARTUP_GROUP_LABEL);

        Map<String, TreeItem> childs = new LinkedHashMap<>();
        childs.put(STARTUP_GROUP_CHANNEL_INDEX, original.find(STARTUP_GROUP_CHANNEL_INDEX));
        childs.put(STARTUP_GROUP_LAST_ACTIVE_CHANNEL_INDEX, original.find(STARTUP_GROUP_LAST_ACTIVE_CHANNEL_INDEX));

        result.setChilds(childs);
        return result;
    }

    /**
     * A container keyed CHANNELS_GROUP_INT_NAME whose children are the per-channel nodes.
     */
    private TreeItem convertChannelGroup(TreeItem original) {
        ConvertedTreeItem result = new ConvertedTreeItem();
        result.setInternalName(CHANNELS_GROUP_INT_NAME);
        result.setLabel(CHANNELS_GROUP_LABEL);
        result.setChilds(convertChannels(original));
        return result;
    }

    /**
     * One node per channel number, e.g. channel 3 gets internal name channel_3, label Channel and
     * name 3. Its children are all the tabs built for that number.
     */
    private Map<String, TreeItem> convertChannels(TreeItem original) {
        Map<String, TreeItem> channels = new LinkedHashMap<>();

        for (int i = 1; i <= MAX_CHANNEL_NO; i ++) {
            ConvertedTreeItem item = new ConvertedTreeItem();
            item.setInternalName("channel_" + i);
            item.setLabel(CHANNEL_LABEL);
            item.setName(String.valueOf(i));
            item.setChilds(proceedTabs(original, i));
            channels.put(item.getInternalName(), item);
        }
        return channels;
    }

    /**
     * One child per Tab constant in declaration order, keyed by the constant name such as
     * TAB_RFPARAM. Every channel gets every tab and every group, even when no field value is
     * found.
     */
    private Map<String, TreeItem> proceedTabs(TreeItem original, int channelNo) {
        Map<String, TreeItem> tabs = new LinkedHashMap<>();

        for (Tab tab : Tab.values()) {
            tabs.put(tab.name(), tab.convert(original, channelNo));
        }

        return tabs;
    }

    /**
     * Depth-first, pre-order search by child-map key: an entry's key is compared before its
     * subtree is searched, and the first match in iteration order wins. A name that appears at
     * several depths can therefore resolve to a deeper match reached earlier, not the shallowest
     * one. Returns null when no key matches.
     */
    public static TreeItem findItem(TreeItem root, String requiredName) {
        for (Map.Entry<String, ? extends TreeItem> entry : root.getChildItems().entrySet()) {
            if (entry.getKey().equals(requiredName)) {
                return entry.getValue();
            }

            TreeItem res = findItem(entry.getValue(), requiredName);
            if (res != null) {
                return res;
            }
        }
        return null;
    }

    /**
     * Top layer under each channel: each constant becomes a tab node whose children are the Group
     * constants that name it as their holder.
     */
    private enum Tab implements SkeletonItem<Integer, ConvertedTreeItem> {

        TAB_RFPARAM("RF Parameters"),
        TAB_KEYUPCTRL("Key Up Control"),
        TAB_TIMOUTS("Timeouts"),
        TAB_FILTERS("Filters and Alarms"),
        TAB_PLDPL("PL/DPL"),
        TAB_ASTRONAC("ASTRO NAC");

        private final static String LABEL = "Tab";
        private String title;

        /**
         * Tab-to-groups index, filled once in the static block and only read afterwards; a
         * LinkedHashSet per tab keeps the groups in Group declaration order.
         */
        private final static Map<SkeletonItem<Integer, ConvertedTreeItem>, Set<Group>> relationsMap;

        static {
            // Runs after all Tab constants exist. Group.values() below starts Group
            // initialisation, and Group's constants refer to these Tab constants. The code
            // therefore relies on Tab being initialised first, which proceedTabs does by calling
            // Tab.values().
            relationsMap = new HashMap<>();

            // Every tab gets a set first, so getRelations returns a set rather than null for each
            // tab.
            for (Tab tab : Tab.values()) {
                relationsMap.put(tab, new LinkedHashSet<Group>());
            }

            // Each group is filed in exactly one set, the set of its holder.
            for (Group group : Group.values()) {
                relationsMap.get(group.holder).add(group);
            }
        }

        /**
         * A null or empty title throws while the enum class is initialised, not at a later call.
         */
        Tab(String title) {
            if (title == null || title.equals(""))
                throw new IllegalArgumentException(name() + "'s argument is null empty!");

            this.title = title;
        }

        /**
         * E.g. TAB_PLDPL becomes a node with internal name TAB_PLDPL, label Tab and name PL/DPL.
         */
        @Override
        public ConvertedTreeItem convert(TreeItem item, Integer channelNo) {
            ConvertedTreeItem result = new ConvertedTreeItem();
            result.setInternalName(name());
            result.setLabel(LABEL);
            result.setName(title);
            result.setChilds(convertChilds(item, channelNo));
            return result;
        }

        /**
         * Stores every result without a null check. Group.convert and the table overrides always
         * return a node, so each group of the tab appears under it.
         */
        private Map<String, TreeItem> convertChilds(TreeItem parent, int channelNo) {
            Map<String, TreeItem> childs = new LinkedHashMap<>();

            for (SkeletonItem<Integer, ConvertedTreeItem> relation : getRelations()) {
                TreeItem item = relation.convert(parent, channelNo);
                childs.put(relation.getIndex(), item);
            }

            return childs;
        }

        /**
         * Returns the shared set held in relationsMap itself, so callers must not modify it.
         */
        @Override
        public Set<? extends SkeletonItem<Integer, ConvertedTreeItem>> getRelations() {
            return relationsMap.get(this);
        }

        @Override
        public String getIndex() {
            return name();
        }

    }

    /**
     * Middle layer: each constant sits under one Tab and has Field children. The two Multi table
     * constants override convert to put a row level between the table node and its fields.
     */
    private enum Group implements SkeletonItem<Integer, ConvertedTreeItem> {


        // TAB_ASTRONAC
        CONFIGURATIONASTRONAC(Tab.TAB_ASTRONAC, "Configuration"),
        /**
         * Table of MULTINAC_TABLE_ROWS_FOR_CHANNEL rows per channel; each row holds the cells of
         * one row found in the input.
         */
        MULTINACTABLEASTRONAC(Tab.TAB_ASTRONAC, "Multi-NAC Table") {

            // Builds a node labelled Table instead of Group. The whole input it receives is passed
            // on as the tree to search for rows.
            @Override
            public ConvertedTreeItem convert(TreeItem item, Integer channelNo) {

                ConvertedTreeItem table = new ConvertedTreeItem();
                table.setInternalName(getIndex());
                table.setLabel(TABLE_LABEL);
                table.setName(getTitle());
                table.setChilds(convertRows(item, channelNo));
                return table;
            }

            // Maps a channel's local row number to the global row number used in the input:
            // (channelNo - 1) * 8 + i. Channel 1 covers rows 1 to 8, and channel 3 row 2 reads
            // input row 18 but is output as internal name 3_row_2 with name 2.
            private Map<String, TreeItem> convertRows(TreeItem table, int channelNo) {
                Map<String, TreeItem> rows = new LinkedHashMap<>();

                for (int i = 1; i <= MULTINAC_TABLE_ROWS_FOR_CHANNEL; i++) {
                    ConvertedTreeItem row = new ConvertedTreeItem();
                    // The channel number is part of the internal name, so rows of different
                    // channels get distinct names.
                    row.setInternalName(channelNo + "_row_" + i);
                    row.setLabel(ROW_LABEL);
                    row.setName(String.valueOf(i));

                    Map<String, TreeItem> childs = proceedCells(table, (channelNo-1) * MULTINAC_TABLE_ROWS_FOR_CHANNEL + i);
                    row.setChilds(childs);
                    rows.put(row.getInternalName(), row);
                }
                return rows;
            }

            private Map<String, TreeItem> proceedCells(TreeItem table, int index) {
                Map<String, TreeItem> cells = new LinkedHashMap<>();

                // Looks up a node named by the global row number, but the listener accepts a
                // candidate only when this group's first field finds a value in it. Other nodes
                // with the same name are rejected.
                TreeItem packedRow = table.find(String.valueOf(index), new FindItemListener() {

                    @Override
                    public boolean foundItem(TreeItem item) {

                        // getRelations is the enclosing constant's and returns its Field set;
                        // iterator().next() yields the first-declared field,
                        // CONV_BR_MC_MULTINAC_ROW_STAT. That field's override ignores its channel
                        // argument, so the 0 has no effect on the test.
                        Set<? extends SkeletonItem<Integer, TreeItem>> relations = getRelations();
                        SkeletonItem<Integer, TreeItem> relation = relations.iterator().next();
                        TreeItem converted = relation.convert(item, 0);
                        return converted != null;
                    }
                });

                // Each cell is looked up in the accepted row, and the table fields' overrides
                // ignore the index passed here. Only non-null results are stored, so a row can
                // hold fewer cells than the group has fields.
                for (SkeletonItem<Integer, TreeItem> relation : getRelations()) {
                    TreeItem item = relation.convert(packedRow, index);

                    if (item != null) {
                        cells.put(relation.getIndex(), item);
                    }
                }

                return cells;
            }
        },

        // TAB_PLDPL
        CONFIGURATIONPLDPL(Tab.TAB_PLDPL, "Configuration"),
        /**
         * Same row scheme with PL_DPL_TABLE_ROWS_FOR_CHANNEL rows: channel 2 row 1 reads input row
         * 15, and channel 16 ends at row 224.
         */
        MULTINACTABLEPLDPL(Tab.TAB_PLDPL, "Multi-PL/DPL Table") {

            @Override
            public ConvertedTreeItem convert(TreeItem item, Integer channelNo) {

                ConvertedTreeItem table = new ConvertedTreeItem();
                table.setInternalName(getIndex());
                table.setLabel(TABLE_LABEL);
                table.setName(getTitle());
                table.setChilds(convertRows(item, channelNo));
                return table;
            }

            private Map<String, TreeItem> convertRows(TreeItem table, int channelNo) {
                Map<String, TreeItem> rows = new LinkedHashMap<>();

                for (int i = 1; i <= PL_DPL_TABLE_ROWS_FOR_CHANNEL; i++) {
                    ConvertedTreeItem row = new ConvertedTreeItem();
                    row.setInternalName(channelNo + "_row_" + i);
                    row.setLabel(ROW_LABEL);
                    row.setName(String.valueOf(i));

                    // The global row number is computed with 14 rows per channel, e.g. channel 1
                    // row 14 gives 14 and channel 2 row 1 gives 15.
                    Map<String, TreeItem> childs = proceedCells(table, (channelNo-1) * PL_DPL_TABLE_ROWS_FOR_CHANNEL + i);
                    row.setChilds(childs);
                    rows.put(row.getInternalName(), row);
                }
                return rows;
            }

            private Map<String, TreeItem> proceedCells(TreeItem table, int index) {
                Map<String, TreeItem> cells = new LinkedHashMap<>();

                // The acceptance test uses CONV_BR_MC_PL_DPL_ROW_STAT, the first field declared
                // for this group, in the same way as the Multi-NAC table.
                TreeItem packedRow = table.find(String.valueOf(index), new FindItemListener() {

                    @Override
                    public boolean foundItem(TreeItem item) {

                        Set<? extends SkeletonItem<Integer, TreeItem>> relations = getRelations();
                        SkeletonItem<Integer, TreeItem> relation = relations.iterator().next();
                        TreeItem converted = relation.convert(item, 0);
                        return converted != null;
                    }
                });

                for (SkeletonItem<Integer, TreeItem> relation : getRelations()) {
                    TreeItem item = relation.convert(packedRow, index);

                    if (item != null) {
                        cells.put(relation.getIndex(), item);
                    }
                }

                return cells;
            }

        },

        // TAB_FILTERS
        ALARMTONES(Tab.TAB_FILTERS, "Alarm Tones"),
        /**
         * Plain groups use the default convert; their fields are resolved per channel unless a
         * field overrides convert.
         */
        AUDIOFILTER(Tab.TAB_FILTERS, "Audio Filter"),
        HEARCLEAR(Tab.TAB_FILTERS, "Hear Clear"),
        MONITORRECEIVERACTIVITY(Tab.TAB_FILTERS, "Monitor Receiver Activity"),

        // TAB_TIMOUTS
        INFRASTRUCTURETIMEOUT(Tab.TAB_TIMOUTS, "Infrastructure Timeout"),
        REPEATERTIMEOUT(Tab.TAB_TIMOUTS, "Repeater Timeout"),
        REPEATERDROPOUTDELAY(Tab.TAB_TIMOUTS, "Repeater Dropout Delay"),
        LOCALTIMEOUT(Tab.TAB_TIMOUTS, "Local Timeout"),
        PHONEPATHTIMEOUTS(Tab.TAB_TIMOUTS, "Phone Patch"),
        AUDIOHOLDOFF(Tab.TAB_TIMOUTS, "Audio Hold-off"),

        // TAB_KEYUPCTRL
        PRIORITIES(Tab.TAB_KEYUPCTRL, "Priorities"),
        ASTRO(Tab.TAB_KEYUPCTRL, "ASTRO"),
        ANALOG(Tab.TAB_KEYUPCTRL, "Analog"),
        BSI(Tab.TAB_KEYUPCTRL, "BSI"),
        PHONEPATHKEYUP(Tab.TAB_KEYUPCTRL, "Phone Patch"),

        // TAB_RFPARAM
        CHANNELACTIVATION(Tab.TAB_RFPARAM, "Channel Activation"),
        CHANNELOPERATION(Tab.TAB_RFPARAM, "Channel Operation"),
        FREQUENCIES(Tab.TAB_RFPARAM, "Frequencies"),
        MODULATION(Tab.TAB_RFPARAM, "Modulation"),
        TXPOWER(Tab.TAB_RFPARAM, "TX Power");

        /**
         * Rows each channel owns in the input tables. Changing either value shifts every global
         * row number after channel 1.
         */
        private final static int PL_DPL_TABLE_ROWS_FOR_CHANNEL = 14;
        private final static int MULTINAC_TABLE_ROWS_FOR_CHANNEL = 8;

        private final static String LABEL = "Group";
        private final static String ROW_LABEL = "Row";
        private final static String TABLE_LABEL = "Table";

        /**
         * The Tab this group belongs to; Tab's static block reads it to file the group under that
         * tab.
         */
        private SkeletonItem<Integer, ConvertedTreeItem> holder;
        private String title;

        /**
         * Group-to-fields index, built like Tab.relationsMap. Field constants refer to Group
         * constants, which already exist when this block runs.
         */
        private final static Map<SkeletonItem<Integer, ConvertedTreeItem>, Set<Field>> relationsMap;

        static {
            relationsMap = new HashMap<>();

            for (Group group : Group.values()) {
                relationsMap.put(group, new LinkedHashSet<Field>());
            }

            for (Field field : Field.values()) {
                relationsMap.get(field.holder).add(field);
            }
        }

        /**
         * A null holder or a null or empty title throws during Group class initialisation.
         */
        Group(SkeletonItem<Integer, ConvertedTreeItem> holder, String title) {
            if (holder == null || title == null || title.equals(""))
                throw new IllegalArgumentException("One of " + name() + "'s arguments is null or name is empty!");

            this.holder = holder;
            this.title = title;
        }

        Group(SkeletonItem<Integer, ConvertedTreeItem> holder) {
            this.holder = holder;
        }

        /**
         * Default group node: keyed and labelled by the constant, named by its title, with one
         * child per field that was found.
         */
        @Override
        public ConvertedTreeItem convert(TreeItem item, Integer channelNo) {
            ConvertedTreeItem group = new ConvertedTreeItem();
            group.setInternalName(getIndex());
            group.setLabel(LABEL);
            group.setName(getTitle());
            group.setChilds(convertChilds(item, channelNo));
            return group;
        }

        @Override
        public Set<? extends SkeletonItem<Integer, TreeItem>> getRelations() {
            return relationsMap.get(this);
        }

        @Override
        public String getIndex() {
            return name();
        }

        /**
         * Fields whose convert returns null are left out, so a group can have no children while
         * still appearing under its tab.
         */
        private Map<String, TreeItem> convertChilds(TreeItem parent, int channelNo) {
            Map<String, TreeItem> childs = new LinkedHashMap<>();
            for (SkeletonItem<Integer, TreeItem> relation : getRelations()) {
                TreeItem item = relation.convert(parent, channelNo);

                if (item != null) {
                    childs.put(relation.getIndex(), item);
                }
            }
            return childs;
        }

        /**
         * Display name used as the name of each group or table node.
         */
        public String getTitle() {
            return title;
        }

    }

    /**
     * Leaf layer: each constant names its Group holder and the input key it reads. Constants
     * without a body resolve per channel through the default convert. Those with a body either
     * read directly by key, ignoring the channel, or for PTT_PRIORITY wrap the input in a
     * PTTPriorityTreeItem.
     */
    private enum Field implements SkeletonItem<Integer, TreeItem> {

        // TAB_RFPARAM
        // Group.CHANNELACTIVATION
        CONV_BR_MC_ROW_STATUS(Group.CHANNELACTIVATION, "convBRMCRowStatus"),
        // Group.CHANNELOPERATION
        CONV_BR_MC_PEROSONALITY_OPERATION(Group.CHANNELOPERATION, "convBRMCPersonalityOperation"),
        CONV_BR_MC_PEROSONALITY_DESC(Group.CHANNELOPERATION, "convBRMCPersonalityDescription"),
        // Group.FREQUENCIES
        BR_EXCITER_TX_MAX_FREQ(Group.FREQUENCIES, "brExciterTxMaxFreq") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        CONV_BR_MC_TX_FREQ(Group.FREQUENCIES, "convBRMCTxFrequency"),
        CONV_BR_MC_TX_IDLE_FREQ(Group.FREQUENCIES, "convBRMCTxIdleFrequency"),
        BR_EXCITER_TX_MIN_FREQ(Group.FREQUENCIES, "brExciterTxMinFreq") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        BR_EXCITER_RX_MAX_FREQ(Group.FREQUENCIES, "brReceiverRxMaxFreq") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        CONV_BR_MC_RX_FREQ(Group.FREQUENCIES, "convBRMCRxFrequency"),
        BR_EXCITER_RX_MIN_FREQ(Group.FREQUENCIES, "brReceiverRxMinFreq") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        // Group.MODULATION
        CONV_BR_MC_EXCITER_TX_MOD_TYPE(Group.MODULATION, "convBRMCExciterTxModType"),
        CONV_BR_MC_TX_RATED_DEVIATION(Group.MODULATION, "convBRMCTxRatedDeviation"),
        CONV_BR_MC_RX_CHANNEL_BANDWIDTH(Group.MODULATION, "convBRMCRxChannelBandwidth"),
        CONV_BR_MC_CPL_DEVIATION(Group.MODULATION, "convBRMCPlDeviation"),
        // Group.TXPOWER
        BR_PWR_AMP_TX_PWR_OUT_MAX(Group.TXPOWER, "brPwrAmpTxPwrOutMax") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        CONV_BR_MC_TX_PWR_OUT(Group.TXPOWER, "convBRMCTxPowerOut"),
        CONV_BR_MC_TX_PWR_LVT_BATT_BCK(Group.TXPOWER, "convBRMCTxPwrLvlBattBck"),
        BR_PWR_AMP_TX_PWR_OUT_MIN(Group.TXPOWER, "brPwrAmpTxPwrOutMin") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        BR_PWR_AMP_LSM_TX_PWR_OUT_MAX(Group.TXPOWER, "brPwrAmpLSMTxPwrOutMax") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        CONV_BR_MC_TX_PWR_OUT_LSM(Group.TXPOWER, "convBRMCTxPowerOutForLSM"),
        BR_EXCITER_TX_PWR_LVT_BATT_BCK_LSM(Group.TXPOWER, "convBRMCTxPwrLvlBattBckForLSM"),
        BR_PWR_AMP_LSM_TX_PWR_OUT_MIN(Group.TXPOWER, "brPwrAmpLSMTxPwrOutMin") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },

        // TAB_KEYUPCTRL
        // Group.PRIORITIES
        PTT_PRIORITY(Group.PRIORITIES, "ENHANCED_PRIORITY_FIELD") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return new PTTPriorityTreeItem(item, getIndex(), channelNo);
            }
        },
        // Group.ASTRO
        CONV_BR_MC_ASTRO_REP_STAT(Group.ASTRO, "convBRMCAstroRepeatStatus"),
        CONV_BR_MC_TO_WIRE_STAT(Group.ASTRO, "convBRMCAstroToWirelineStatus"),
        // Group.ANALOG
        CONV_BR_MC_ANLOG_RX_ACTIVATION(Group.ANALOG, "convBRMCAnalogRxActivation"),
        CONV_BR_MC_ANLOG_RPTR_ACTIVATION(Group.ANALOG, "convBRMCAnalogRptrActivation"),
        CONV_BR_MC_ANLOG_RPTR_HOLD_IN(Group.ANALOG, "convBRMCAnalogRptrHoldIn"),
        CONV_BR_MC_ANLOG_RPTR_BOOST_STAT(Group.ANALOG, "convBRMCAnalogRptrBoostStatus"),
        CONV_BR_MC_CSQ_TRANSITION(Group.ANALOG, "convBRMCCsqTransition"),
        // Group.BSI
        CONV_BR_MC_BSI_STAT(Group.BSI, "convBRMCBsiStatus"),
        CONV_BR_MC_BSI_ID(Group.BSI, "convBRMCBsiID"),
        CONV_BR_MC_BSI_TIMER(Group.BSI, "convBRMCBsiTimer"),
        CONV_BR_MC_BSI_OTWL_STAT(Group.BSI, "convBRMCBsiOTWLStatus"),
        // Group.PHONEPATHKEYUP
        CONV_BR_MC_PHONE_PATCH_STAT(Group.PHONEPATHKEYUP, "convBRMCPhonePatchStatus"),

        // TAB_TIMOUTS
        // Group.INFRASTRUCTURETIMEOUT
        CONV_BR_MC_INFRA_TIMEOUT_TIMER_STAT(Group.INFRASTRUCTURETIMEOUT, "convBRMCInfraTimeoutTimerStatus"),
        CONV_BR_MC_INFRA_TIMEOUT_TIMER(Group.INFRASTRUCTURETIMEOUT, "convBRMCInfraTimeoutTimer"),
        // Group.REPEATERTIMEOUT
        CONV_BR_MC_REP_TIMEOUT_TIMER_STAT(Group.REPEATERTIMEOUT, "convBRMCRepTimeoutTimerStatus"),
        CONV_BR_MC_REP_TIMEOUT_TIMER(Group.REPEATERTIMEOUT, "convBRMCRepTimeoutTimer"),
        // Group.REPEATERDROPOUTDELAY
        CONV_BR_MC_REP_HANG_TIME_CONF(Group.REPEATERDROPOUTDELAY, "convBRMCRepHangTimeConfig"),
        CONV_BR_MC_REP_HANG_TIME(Group.REPEATERDROPOUTDELAY, "convBRMCRepHangTime"),
        // Group.LOCALTIMEOUT
        CONV_BR_MC_LOCAL_TIMEOUT_TIMER_STAT(Group.LOCALTIMEOUT, "convBRMCLocalTimeoutTimerStatus"),
        CONV_BR_MC_LOCAL_TIMEOUT_TIMER(Group.LOCALTIMEOUT, "convBRMCLocalTimeoutTimer"),
        // Group.PHONEPATHTIMEOUTS
        CONV_BR_MC_PHONE_PATCH_TIMER_STAT(Group.PHONEPATHTIMEOUTS, "convBRMCPhonePatchTimerStatus"),
        CONV_BR_MC_PHONE_PATCH_TIMER(Group.PHONEPATHTIMEOUTS, "convBRMCPhonePatchTimer"),
        // Group.AUDIOHOLDOFF
        CONV_BR_MC_HOLD_OFF_TIMER_STAT(Group.AUDIOHOLDOFF, "convBRMCHoldOffTimerStatus"),
        CONV_BR_MC_HOLD_OFF_TIMER(Group.AUDIOHOLDOFF, "convBRMCHoldOffTimer"),

        // TAB_FILTERS
        // Group.ALARMTONES
        CONV_BR_MC_ALARM_TONES_OVER_AIR_STAT(Group.ALARMTONES, "convBRMCAlarmTonesOverAirStatus"),
        CONV_BR_MC_ALARM_TONES_OVER_WL_STAT(Group.ALARMTONES, "convBRMCAlarmTonesOverWLStatus"),
        // Group.AUDIOFILTER
        CONV_BR_MC_PRE_EMPHASIS_STAT(Group.AUDIOFILTER, "convBRMCPreEmphasisStatus"),
        CONV_BR_MC_DE_EMPHASIS_STAT(Group.AUDIOFILTER, "convBRMCDeEmphasisStatus"),
        CONV_BR_MC_HIGH_PASS_FILTER_STAT(Group.AUDIOFILTER, "convBRMCHighPassFilterStatus"),
        // Group.HEARCLEAR
        CONV_BR_MC_COMPANDER_STAT(Group.HEARCLEAR, "convBRMCCompanderStatus"),
        CONV_BR_MC_NOISE_CANCELLER_STAT(Group.HEARCLEAR, "convBRMCNoiseCancellerStatus"),
        // Group.MONITORRECEIVERACTIVITY
        CONV_BR_MC_CMRA_CONF(Group.MONITORRECEIVERACTIVITY, "convBRMCMRAConfig"),
        CONV_BR_MC_RECEIVER_THRE_TIMER(Group.MONITORRECEIVERACTIVITY, "convBRMCReceiverThreTimer"),

        // TAB_PLDPL
        // Group.CONFIGURATIONPLDPL
        CONV_BR_MC_MULTI_PL(Group.CONFIGURATIONPLDPL, "convBRMCMultiPL"),
        CONV_BR_MC_TRANSMIT_LAST_RX_PL_OP(Group.CONFIGURATIONPLDPL, "convBRMCTransmitLastRxPLOperation"),
        CONV_BR_MC_RX_PL_EXP_TIMER(Group.CONFIGURATIONPLDPL, "convBRMCRxPLExpTimer"),
        // Group.MULTINACTABLEPLDPL
        CONV_BR_MC_PL_DPL_ROW_STAT(Group.MULTINACTABLEPLDPL, "convBRPLRowStatus") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        CONV_BR_MC_RX_SQUELCH_TYPE(Group.MULTINACTABLEPLDPL, "convBRMCRxSquelchType") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        CONV_BR_MC_RX_SQUELCH_CODE(Group.MULTINACTABLEPLDPL, "convBRMCRxSquelchCode") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        CONV_BR_MC_TX_SQUELCH_TYPE(Group.MULTINACTABLEPLDPL, "convBRMCTxSquelchType") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        CONV_BR_MC_TX_SQUELCH_CODE(Group.MULTINACTABLEPLDPL, "convBRMCTxSquelchCode") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        CONV_BR_MC_USER_ACCESS(Group.MULTINACTABLEPLDPL, "convBRMCUserAccess") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },

        // TAB_ASTRONAC
        // Group.CONFIGURATIONASTRONAC
        CONV_BR_MC_RX_NAC_OP(Group.CONFIGURATIONASTRONAC, "convBRMCRxNacOperation"),
        CONV_BR_MC_TRANSMIT_LAST_NAC_PL_OP(Group.CONFIGURATIONASTRONAC, "convBRMCTransmitLastRxNacOperation"),
        CONV_BR_MC_RX_NAC_EXP_TIMER(Group.CONFIGURATIONASTRONAC, "convBRMCRxNacExpTimer"),

        // Group.MULTINACTABLEASTRONAC
        CONV_BR_MC_MULTINAC_ROW_STAT(Group.MULTINACTABLEASTRONAC, "convBRMCNACRowStatus") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        CONV_BR_MC_RX_NAC(Group.MULTINACTABLEASTRONAC, "convBRMCRxNAC") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        },
        CONV_BR_MC_TX_NAC(Group.MULTINACTABLEASTRONAC, "convBRMCTxNAC") {
            @Override
            public TreeItem convert(TreeItem item, Integer channelNo) {
                return item.find(getIndex());
            }
        };

        /**
         * The group this field belongs to; Group's static block reads it to file the field.
         */
        private final SkeletonItem<Integer, ConvertedTreeItem> holder;
        private final String index;

        /**
         * A null holder or a null or empty index throws during Field class initialisation.
         */
        Field(SkeletonItem<Integer, ConvertedTreeItem> holder, String index) {

            if (holder == null || index == null || index.equals(""))
                throw new IllegalArgumentException("One of " + name() + "'s arguments is null or index is empty!");

            this.holder = holder;
            this.index = index;
        }

        /**
         * Looks for a node named by the channel number, e.g. "5", accepting only a node that has a
         * direct child keyed by this field's index. It then returns that child through find, so a
         * node named 5 that lacks this key is never chosen.
         */
        @Override
        public TreeItem convert(TreeItem item, Integer channelNo) {

            TreeItem it = item.find(String.valueOf(channelNo), new FindItemListener() {

                @Override
                public boolean foundItem(TreeItem item) {
                    return item.getChildItems().containsKey(getIndex());
                }
            });

            return it.find(getIndex());
        }

        @Override
        public String getIndex() {
            return index;
        }

        @Override
        public Set<? extends SkeletonItem<Integer, TreeItem>> getRelations() {
            return new HashSet<>();
        }

    }

}
