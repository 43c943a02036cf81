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

import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Holds one DAO per registered class, each built from that class's entry in the map. The getters
 * hand out the same final instances for the whole life of the session.
 */
public class DaoSession extends c_2 {
    private final org.greenrobot.greendao.b.a_2 conversionDaoIdentityScope;
    private final ConversionDao conversionDao;
    private final org.greenrobot.greendao.b.a_2 letterMessageDaoIdentityScope;
    private final LetterMessageDao letterMessageDao;
    private final org.greenrobot.greendao.b.a_2 orderDaoIdentityScope;
    private final OrderDao orderDao;

    private final org.greenrobot.greendao.b.a_2 userInfoDaoIdentityScope;
    private final org.greenrobot.greendao.b.a_2 emoticonTopicDaoIdentityScope;
    private final org.greenrobot.greendao.b.a_2 reportDaoIdentityScope;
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


    private final org.greenrobot.greendao.b.a_2 letterBlockDaoIdentityScope;
    private final org.greenrobot.greendao.b.a_2 guessGameDaoIdentityScope;
    private final org.greenrobot.greendao.b.a_2 paymentDaoIdentityScope;
    private final org.greenrobot.greendao.b.a_2 letterUserDaoIdentityScope;
    private final org.greenrobot.greendao.b.a_2 emoticonItemDaoIdentityScope;
    private final org.greenrobot.greendao.b.a_2 giftDaoIdentityScope;
    private final org.greenrobot.greendao.b.a_2 guessAnswerDaoIdentityScope;


    /**
     * The map must contain every DAO class looked up below. A missing entry makes map.get return
     * null, and the constructor throws NullPointerException. identityScopeType is applied
     * identically to every entry.
     */
    public DaoSession(org.greenrobot.greendao.a.a_2 db, IdentityScopeType identityScopeType, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, org.greenrobot.greendao.b.a_2> map) {
        super(db);
        this.conversionDaoIdentityScope = map.get(ConversionDao.class).a();
        // Each entry gets the scope type before its DAO is constructed at the end of the
        // constructor. Reordering so the DAOs are built first would create them before that setup.
        this.conversionDaoIdentityScope.a(identityScopeType);
        this.letterMessageDaoIdentityScope = map.get(LetterMessageDao.class).a();
        this.letterMessageDaoIdentityScope.a(identityScopeType);
        this.orderDaoIdentityScope = map.get(OrderDao.class).a();
        this.orderDaoIdentityScope.a(identityScopeType);

        this.letterBlockDaoIdentityScope = map.get(LetterBlockDao.class).a();
        this.letterBlockDaoIdentityScope.a(identityScopeType);
        this.guessGameDaoIdentityScope = map.get(GuessGameDao.class).a();
        this.guessGameDaoIdentityScope.a(identityScopeType);
        this.paymentDaoIdentityScope = map.get(PaymentDao.class).a();
        this.paymentDaoIdentityScope.a(identityScopeType);
        this.letterUserDaoIdentityScope = map.get(LetterUserDao.class).a();
        this.letterUserDaoIdentityScope.a(identityScopeType);
        this.emoticonItemDaoIdentityScope = map.get(EmoticonItemDao.class).a();
        this.emoticonItemDaoIdentityScope.a(identityScopeType);
        this.userInfoDaoIdentityScope = map.get(UserInfoDao.class).a();
        this.userInfoDaoIdentityScope.a(identityScopeType);
        this.emoticonTopicDaoIdentityScope = map.get(EmoticonTopicDao.class).a();
        this.emoticonTopicDaoIdentityScope.a(identityScopeType);
        this.reportDaoIdentityScope = map.get(ReportDao.class).a();
        this.reportDaoIdentityScope.a(identityScopeType);
        this.giftDaoIdentityScope = map.get(GiftDao.class).a();
        this.giftDaoIdentityScope.a(identityScopeType);
        this.guessAnswerDaoIdentityScope = map.get(GuessAnswerDao.class).a();
        this.guessAnswerDaoIdentityScope.a(identityScopeType);

        // Every DAO receives its own entry from the map plus this session. The entries must all be
        // assigned above before this point.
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

        // Pairs each entity class with one of the DAOs just built. This must come after all the
        // DAO fields are assigned, since it passes those fields.
        a(Playback.class, this.conversionDao);
        a(LetterMessage.class, this.letterMessageDao);
        a(Order.class, this.orderDao);

        a(Banner.class, this.letterBlockDao);
        a(GuessGame.class, this.guessGameDao);
        a(Progress.class, this.paymentDao);
        a(Resource.class, this.letterUserDao);
        a(Download.class, this.emoticonItemDao);
        a(UserInfo.class, this.userInfoDao);
        a(EmoticonTopic.class, this.emoticonTopicDao);
        a(Tag.class, this.reportDao);
        a(Gift.class, this.giftDao);
        a(Subtitle.class, this.guessAnswerDao);

    }


    /**
     * Same instance on every call; the field is final and set once in the constructor.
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
