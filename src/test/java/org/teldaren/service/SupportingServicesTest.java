/*
 * Integration tests for the smaller services: campaign list filters, the authentication check with
 * its Redis cache, typed configuration getters with defaults, and rollback in the transactional
 * helper. Each test writes its own rows under unique keys and reads them back through the service
 * under test.
 */
package org.teldaren.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.teldaren.IntegrationTest;
import org.teldaren.client.dto.response.CampaignResponseDto;
import org.teldaren.repository.mysql.entity.Campaign;
import org.teldaren.repository.mysql.entity.Configuration;
import org.teldaren.repository.mysql.repo.CampaignMySQLRepository;
import org.teldaren.repository.mysql.repo.ConfigurationRepository;
import org.teldaren.repository.redis.dto.AdminTokenRedisDto;
import org.teldaren.repository.redis.repo.AdminTokenRedisRepository;
import org.springframework.beans.factory.annotation.Autowired;

class SupportingServicesTest extends IntegrationTest {

    @Autowired
    private CampaignService campaignService;
    @Autowired
    private AuthenticationService authenticationService;
    @Autowired
    private ConfigurationService configurationService;
    @Autowired
    private TransactionalHelper transactionalHelper;
    @Autowired
    private CampaignMySQLRepository campaignRepository;
    @Autowired
    private ConfigurationRepository configurationRepository;
    @Autowired
    private AdminTokenRedisRepository adminTokenRedisRepository;

    /**
     * Display name and DID derive from the name, so shown gives shown shown and 080-shown, which
     * lets the response mapping be checked.
     */
    private void saveCampaign(String name, boolean isActive, boolean isDisplayed, String source) {
        Campaign campaign = new Campaign();
        campaign.setCampaignName(name);
        campaign.setDisplayName(name + " shown");
        campaign.setDid("080-" + name);
        campaign.setIsActive(isActive);
        campaign.setIsDisplayed(isDisplayed);
        campaign.setSource(source);
        campaignRepository.save(campaign);
    }

    /**
     * Returns names in service order; the assertions below expect it to match save order.
     */
    private List<String> campaignNames(Boolean isDisplayed, String source) {
        return campaignService.getCampaignList(isDisplayed, source).getCampaignResponseDtoList().stream()
                .map(CampaignResponseDto::getCampaignName).collect(Collectors.toList());
    }

    private Configuration configuration(String key, String value) {
        Configuration configuration = new Configuration();
        configuration.setKey(key);
        configuration.setValue(value);
        return configuration;
    }

    @Test
    void campaignListHoldsTheActiveCampaignsOfTheSourceAndOnlyDisplayedOnesWhenAsked() {
        // A unique source keeps campaigns saved by other tests out of these lists.
        String source = unique("source");
        saveCampaign("shown", true, true, source);
        saveCampaign("hidden", true, false, source);
        saveCampaign("inactive", false, true, source);
        saveCampaign("elsewhere", true, true, unique("source"));

        // true keeps only displayed campaigns; false and null both skip that filter, and the
        // inactive campaign never appears.
        assertEquals(List.of("shown"), campaignNames(true, source));
        assertEquals(List.of("shown", "hidden"), campaignNames(false, source));
        assertEquals(List.of("shown", "hidden"), campaignNames(null, source));
        CampaignResponseDto shown = campaignService.getCampaignList(true, source).getCampaignResponseDtoList().get(0);
        assertEquals(List.of("shown shown", "080-shown"), List.of(shown.getCampaignDisplayName(), shown.getDid()));
        // The returned campaign id is the row's primary key.
        assertTrue(campaignRepository.findById(shown.getCampaignId()).isPresent());
    }

    @Test
    void isAuthenticatedChecksRedisFirstThenLoadsTheClientFromTheDatabase() {
        String client = saveClient(unique("client")).getClientName();
        AdminTokenRedisDto stale = new AdminTokenRedisDto();
        stale.setAdminUser("admin");
        stale.setPassword("old");
        // A cached token with an old password sits under the client's key before the database is
        // consulted.
        adminTokenRedisRepository.save(client, stale);
        // The cached pair is accepted even though the row's password is secret.
        assertTrue(authenticationService.isAuthenticated("admin", "old", client));

        // A pair that does not match the cache falls back to the database and, on success,
        // replaces the cached password with the row's.
        assertTrue(authenticationService.isAuthenticated("admin", "secret", client));
        assertEquals("secret", adminTokenRedisRepository.getToken(client).getPassword());
        // wrong matches neither cache nor row, the unknown client has no row, and an empty user or
        // null password is refused.
        assertFalse(authenticationService.isAuthenticated("admin", "wrong", client));
        assertFalse(authenticationService.isAuthenticated("admin", "secret", unique("unknown")));
        assertFalse(authenticationService.isAuthenticated("", "secret", client));
        assertFalse(authenticationService.isAuthenticated("admin", null, client));
    }

    @Test
    void typedGettersReadTheRowOrFallBackToTheirDefault() {
        // Values cover a parsable int, text that is no number, a null value, a long above the int
        // range, a double and a boolean.
        configurationRepository.saveAll(List.of(configuration("test.int", "15"), configuration("test.bad", "abc"),
                configuration("test.null", null), configuration("test.long", "3000000000"),
                configuration("test.double", "1.5"), configuration("test.boolean", "true")));

        // Unparsable, null and absent values all give the default, so abc with default 1 returns 1
        // rather than throwing.
        assertEquals(List.of(15, 1, 1, 1), List.of(configurationService.getIntProperty("test.int", 1),
                configurationService.getIntProperty("test.bad", 1), configurationService.getIntProperty("test.null", 1),
                configurationService.getIntProperty("test.missing", 1)));
        // 3000000000 exceeds Integer.MAX_VALUE (2147483647), so it needs the long getter.
        assertEquals(3000000000L, configurationService.getLongProperty("test.long", 0L));
        assertEquals(7L, configurationService.getLongProperty("test.bad", 7L));
        assertEquals(1.5, configurationService.getDoubleProperty("test.double", 0.0));
        assertEquals(0.5, configurationService.getDoubleProperty("test.bad", 0.5));
        assertTrue(configurationService.getBooleanProperty("test.boolean", false));
        assertEquals("fallback", configurationService.getStringProperty("test.missing", "fallback"));
        // getConfigurationForKey returns the raw row, or null when the key has no row.
        assertEquals("15", configurationService.getConfigurationForKey("test.int").getValue());
        assertNull(configurationService.getConfigurationForKey("test.missing"));
    }

    @Test
    void runAsTransactionalRollsBackASaveWhenTheWorkThrows() {
        // The cast here and the explicit type arguments below select two forms of
        // runAsTransactional; both must pass the checked IOException on to the caller.
        assertThrows(IOException.class, () -> transactionalHelper.runAsTransactional((MethodWithException<IOException>) () -> {
            configurationRepository.save(configuration("test.rolled-back", "1"));
            throw new IOException("fails after the save");
        }));
        assertThrows(IOException.class, () -> transactionalHelper.<Configuration, IOException>runAsTransactional(() -> {
            configurationRepository.save(configuration("test.rolled-back-too", "1"));
            throw new IOException("fails after the save");
        }));
        // Both saves ran before the throw, so their absence shows that each transaction was rolled
        // back.
        assertFalse(configurationRepository.existsById("test.rolled-back"));
        assertFalse(configurationRepository.existsById("test.rolled-back-too"));
    }
}
