/*
 * Tests CModel's merge, subtract, difference and intersection on small models built by model,
 * comparing relations after relations flattens them to 'from type to' strings. The relation types
 * come from conf/relationTypes.txt, copied once by layout before any test.
 */
package qut.crmm.model

import org.junit.BeforeClass
import org.junit.Test
import qut.crmm.JobDir

/**
 * The set operations of CModel and the relation types they compare relations by: a relation and
 * its inverse (A hasPart B, B isPartOf A) count as one.
 */
class CModelTest {

	@BeforeClass
	static void layout() {
		JobDir.conf()
	}

	static CModel model(List<String> keys, List<List<String>> relations) {
		CModel m = new CModel()
		keys.each { m.newModelObject().key = it }
		// Each row is destructured into from, type and to; newRelation registers the relation with
		// the model, so only its ends are set here.
		relations.each { from, type, to ->
			Relation r = m.newRelation(type)
			r.fromKey = from
			r.toKey = to
		}
		m
	}

	static List<String> relations(CModel m) {
		m.regRelations.collect { "$it.fromKey $it.type.name $it.toKey".toString() }
	}

	@Test
	void relationTypesComeInInversePairsFromTheSettingsFile() {
		assert RelationTypeManager.type('hasPart').inverse.name == 'isPartOf'
		assert RelationTypeManager.type('isPartOf').inverse.name == 'hasPart'
		assert RelationTypeManager.type('hasPart').norm == 1 && RelationTypeManager.type('isPartOf').norm == 2
		RelationType self = RelationTypeManager.type('hasAssociationWith')
		assert self.inverse.is(self)
		// An unknown name gives a null type and a printed message rather than an exception; the
		// message has no space after the closing quote.
		String out = JobDir.out { assert new Relation('isFriendOf').type == null }
		assert out.contains('"isFriendOf"does not exist!')
	}

	@Test
	void mergeAddsNewObjectsAndKeepsARelationHeldInBothOnce() {
		CModel m = model(['a', 'b'], [['a', 'hasPart', 'b']])
		// b isPartOf a is the inverse of a hasPart b, so it is not added again; c hasMember a is
		// new, giving two relations.
		m.merge(model(['b', 'c'], [['b', 'isPartOf', 'a'], ['c', 'hasMember', 'a']]))
		assert m.regObjects*.key == ['a', 'b', 'c']
		assert relations(m).size() == 2 && relations(m).contains('c hasMember a')
	}

	@Test
	void subtractAndDifferenceDropSharedObjectsTheirRelationsAndSharedRelations() {
		CModel m = model(['a', 'b', 'c'], [['a', 'hasPart', 'b'], ['a', 'hasMember', 'c'], ['b', 'hasAssociationWith', 'a']])
		CModel other = model(['c'], [['b', 'isPartOf', 'a']])
		// c is shared, so it and a hasMember c go, and b isPartOf a matches a hasPart b, leaving
		// only b hasAssociationWith a; difference leaves m itself unchanged, while subtract
		// changes it in place.
		CModel difference = m.difference(other)
		assert difference.regObjects*.key == ['a', 'b']
		assert relations(difference) == ['b hasAssociationWith a']
		assert m.regObjects.size() == 3 && m.regRelations.size() == 3
		m.subtract(other)
		assert m.regObjects*.key == ['a', 'b']
		assert relations(m) == ['b hasAssociationWith a']
	}

	@Test
	void intersectionKeepsSharedObjectsAndRelations() {
		CModel m = model(['a', 'b', 'c'], [['a', 'hasPart', 'c'], ['b', 'hasMember', 'a']])
		// c isPartOf a matches a hasPart c, but a hasMember b is no inverse of b hasMember a, so
		// one relation is common, kept in m's direction.
		CModel common = m.intersection(model(['b', 'c', 'd'], [['c', 'isPartOf', 'a'], ['a', 'hasMember', 'b']]))
		assert common.regObjects*.key == ['b', 'c']
		assert relations(common) == ['a hasPart c']
	}
}
