/*
 * Holds one instance of each of the thirteen DAOs for a single unit of work, built from the
 * DaoConfig map that DaoMaster registered. The constructor runs in three fixed phases: it copies
 * each config and gives the copy an identity scope of the requested type, creates each DAO on its
 * copy with this session as owner, then registers each DAO under an entity class so generic
 * session calls can find it. Because configs are copied per session, each session gets its own
 * entity caches even when several come from one DaoMaster. The getters hand out the DAOs built
 * here.
 */
package com.quaronia.tutulive.dldb.dao;

import com.quaronia.tutulive.dldb.entity.Banner;
import com.quaronia.tutulive.dldb.entity.Download;
import com.quaronia.tutulive.dldb.entity.EmoticonTopic;
import com.quaronia.tutulive.dldb.entity.GuessGame;
import com.quaronia.tutulive.dldb.entity.Gift;
import com.quaronia.tutulive.dldb.entity.LetterMessage;
import com.quaronia.tutulive.dldb.entity.Order;
import com.quaronia.tutulive.dldb.entity.Playback;
import com.quaronia.tutulive.dldb.entity.Progress;
import com.quaronia.tutulive.dldb.entity.Resource;
import com.quaronia.tutulive.dldb.entity.Subtitle;
import com.quaronia.tutulive.dldb.entity.Tag;
import com.quaronia.tutulive.dldb.entity.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session copies of the registered DaoConfigs. Each copy carries the identity scope its
     * DAO uses, so it lives as long as the session does.
     */
    private final org.greenrobot.greendao.internal.DaoConfig conversionDaoIdentityScope;
    private final ConversionDao conversionDao;
    private final org.greenrobot.greendao.internal.DaoConfig letterMessageDaoIdentityScope;
    private final LetterMessageDao letterMessageDao;
    private final org.greenrobot.greendao.internal.DaoConfig orderDaoIdentityScope;
    private final OrderDao orderDao;

    private final org.greenrobot.greendao.internal.DaoConfig userInfoDaoIdentityScope;
    private final org.greenrobot.greendao.internal.DaoConfig emoticonTopicDaoIdentityScope;
    private final org.greenrobot.greendao.internal.DaoConfig reportDaoIdentityScope;
    /**
     * DAOs owned by this session. Each is created once in the constructor on its own config copy.
     */
    private final LetterBlockDao letterBlockDao;
    private final GuessGameDao guessGameDao;
    private final PaymentDao paymentDao;
    private final LetterUserDao letterUserDao;
    private final EmoticonItemDao emoticonItemDao;
    private final UserInfoDao userInfoDao;
    private final EmoticonTopicDao emoticonTopicDao;
    private final ReportDao reportDao;
    private final GiftDao giftDao;
    private final GuessAnswerDao guessAnswerDao;


    /**
     * Remaining config copies. Every config field is assigned once in the constructor, before any
     * DAO is built.
     */
    private final org.greenrobot.greendao.internal.DaoConfig letterBlockDaoIdentityScope;
    private final org.greenrobot.greendao.internal.DaoConfig guessGameDaoIdentityScope;
    private final org.greenrobot.greendao.internal.DaoConfig paymentDaoIdentityScope;
    private final org.greenrobot.greendao.internal.DaoConfig letterUserDaoIdentityScope;
    private final org.greenrobot.greendao.internal.DaoConfig emoticonItemDaoIdentityScope;
    private final org.greenrobot.greendao.internal.DaoConfig giftDaoIdentityScope;
    private final org.greenrobot.greendao.internal.DaoConfig guessAnswerDaoIdentityScope;


    /**
     * map must hold an entry for each of the thirteen DAO classes, as DaoMaster's constructor
     * provides. A missing key makes map.get return null, and the clone call then throws
     * NullPointerException.
     */
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType identityScopeType, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> map) {
        super(db);
        // clone gives this session its own config, so the identity scope set up next belongs only
        // to this session. With IdentityScopeType.None, initIdentityScope leaves the copy without
        // a cache; with Session, it attaches a cache keyed by the DAO's primary key.
        this.conversionDaoIdentityScope = map.get(ConversionDao.class).clone();
        this.conversionDaoIdentityScope.initIdentityScope(identityScopeType);
        this.letterMessageDaoIdentityScope = map.get(LetterMessageDao.class).clone();
        this.letterMessageDaoIdentityScope.initIdentityScope(identityScopeType);
        this.orderDaoIdentityScope = map.get(OrderDao.class).clone();
        this.orderDaoIdentityScope.initIdentityScope(identityScopeType);

        this.letterBlockDaoIdentityScope = map.get(LetterBlockDao.class).clone();
        this.letterBlockDaoIdentityScope.initIdentityScope(identityScopeType);
        this.guessGameDaoIdentityScope = map.get(GuessGameDao.class).clone();
        this.guessGameDaoIdentityScope.initIdentityScope(identityScopeType);
        this.paymentDaoIdentityScope = map.get(PaymentDao.class).clone();
        this.paymentDaoIdentityScope.initIdentityScope(identityScopeType);
        this.letterUserDaoIdentityScope = map.get(LetterUserDao.class).clone();
        this.letterUserDaoIdentityScope.initIdentityScope(identityScopeType);
        this.emoticonItemDaoIdentityScope = map.get(EmoticonItemDao.class).clone();
        this.emoticonItemDaoIdentityScope.initIdentityScope(identityScopeType);
        this.userInfoDaoIdentityScope = map.get(UserInfoDao.class).clone();
        this.userInfoDaoIdentityScope.initIdentityScope(identityScopeType);
        this.emoticonTopicDaoIdentityScope = map.get(EmoticonTopicDao.class).clone();
        this.emoticonTopicDaoIdentityScope.initIdentityScope(identityScopeType);
        this.reportDaoIdentityScope = map.get(ReportDao.class).clone();
        this.reportDaoIdentityScope.initIdentityScope(identityScopeType);
        this.giftDaoIdentityScope = map.get(GiftDao.class).clone();
        this.giftDaoIdentityScope.initIdentityScope(identityScopeType);
        this.guessAnswerDaoIdentityScope = map.get(GuessAnswerDao.class).clone();
        this.guessAnswerDaoIdentityScope.initIdentityScope(identityScopeType);

        // DAOs are built only after every config has its scope, because each DAO takes its config,
        // scope included, when it is constructed.
        this.conversionDao = new ConversionDao(this.conversionDaoIdentityScope, this);
        this.letterMessageDao = new LetterMessageDao(this.letterMessageDaoIdentityScope, this);
        this.orderDao = new OrderDao(this.orderDaoIdentityScope, this);

        this.letterBlockDao = new LetterBlockDao(this.letterBlockDaoIdentityScope, this);
        this.guessGameDao = new GuessGameDao(this.guessGameDaoIdentityScope, this);
        this.paymentDao = new PaymentDao(this.paymentDaoIdentityScope, this);
        this.letterUserDao = new LetterUserDao(this.letterUserDaoIdentityScope, this);
        this.emoticonItemDao = new EmoticonItemDao(this.emoticonItemDaoIdentityScope, this);
        this.userInfoDao = new UserInfoDao(this.userInfoDaoIdentityScope, this);
        this.emoticonTopicDao = new EmoticonTopicDao(this.emoticonTopicDaoIdentityScope, this);
        this.reportDao = new ReportDao(this.reportDaoIdentityScope, this);
        this.giftDao = new GiftDao(this.giftDaoIdentityScope, this);
        this.guessAnswerDao = new GuessAnswerDao(this.guessAnswerDaoIdentityScope, this);

        // registerDao keys each DAO by an entity class for AbstractDaoSession's generic methods
        // such as insert(Object), which choose the DAO from the entity's class. Here Playback
        // objects go to conversionDao, Banner to letterBlockDao, Progress to paymentDao, Resource
        // to letterUserDao, Download to emoticonItemDao, Tag to reportDao and Subtitle to
        // guessAnswerDao.
        registerDao(Playback.class, this.conversionDao);
        registerDao(LetterMessage.class, this.letterMessageDao);
        registerDao(Order.class, this.orderDao);

        registerDao(Banner.class, this.letterBlockDao);
        registerDao(GuessGame.class, this.guessGameDao);
        registerDao(Progress.class, this.paymentDao);
        registerDao(Resource.class, this.letterUserDao);
        registerDao(Download.class, this.emoticonItemDao);
        registerDao(UserInfo.class, this.userInfoDao);
        registerDao(EmoticonTopic.class, this.emoticonTopicDao);
        registerDao(Tag.class, this.reportDao);
        registerDao(Gift.class, this.giftDao);
        registerDao(Subtitle.class, this.guessAnswerDao);

    }


    /**
     * Each getter returns the single DAO built in the constructor. Repeated calls give the same
     * instance, which shares this session's identity scope.
     */
    public ConversionDao getConversionDao() {
        return this.conversionDao;
    }

    public LetterMessageDao getLetterMessageDao() {
        return this.letterMessageDao;
    }

    public OrderDao getOrderDao() {
        return this.orderDao;
    }

    public LetterBlockDao getLetterBlockDao() {
        return this.letterBlockDao;
    }

    public GuessGameDao getGuessGameDao() {
        return this.guessGameDao;
    }

    public PaymentDao getPaymentDao() {
        return this.paymentDao;
    }

    public LetterUserDao getLetterUserDao() {
        return this.letterUserDao;
    }

    public EmoticonItemDao getEmoticonItemDao() {
        return this.emoticonItemDao;
    }

    public UserInfoDao getUserInfoDao() {
        return this.userInfoDao;
    }

    public EmoticonTopicDao getEmoticonTopicDao() {
        return this.emoticonTopicDao;
    }

    public ReportDao getReportDao() {
        return this.reportDao;
    }

    public GiftDao getGiftDao() {
        return this.giftDao;
    }

    public GuessAnswerDao getGuessAnswerDao() {
        return this.guessAnswerDao;
    }


}
